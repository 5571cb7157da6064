/*
 * Drives the camera and the map controls over the VKMaps channel on an initialized map, reading
 * each change back through getters. It checks the visible views, the CAMERA_DID_MOVE events and
 * the engine state. Several steps build on the camera left by the previous one, so their order
 * inside a test matters.
 */
package ru.vk.flutter_vk_maps

import android.view.View
import com.vk.maps.R
import nativestub.ShadowMapViewBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.MapTestSupport
import sdk.Touches
import unnamed.AnimationOptions
import unnamed.CameraCoordinates
import unnamed.CameraCoordinatesType
import unnamed.CameraMovingPhase
import unnamed.CameraMovingReasonType
import unnamed.CameraOptions
import unnamed.DecelerationRate
import unnamed.DurationType
import unnamed.EasingType
import unnamed.EdgeInsets
import unnamed.LatLon
import unnamed.MapBounds
import unnamed.MapEventType
import unnamed.ViewPoint

@RunWith(RobolectricTestRunner::class)
class PluginCameraTest {
    private val map = InitializedMap()
    private val dart = map.dart

    /**
     * The most recent camera move event; the list holds every event since initialization.
     */
    private fun lastMove() = map.events().last { it.type == MapEventType.CAMERA_DID_MOVE }

    @Test
    fun controlFlagsAreReadBackAndShowOrHideTheControls() {
        // Each flag suffix forms both the setter and getter names; the value is the control's view
        // id.
        val controls = mapOf(
            "ShowsZoomButtons" to R.id.zoomView,
            "IsZoomScrollAreaEnabled" to R.id.invisibleScrollView,
            "ShowsCompass" to R.id.compassView,
            "IsCurrentLocationButtonVisible" to R.id.currentLocationButtonView,
        )
        for ((flag, id) in controls) {
            val control = map.mapView.findViewById<View>(id)
            // false first, so each control ends up shown again.
            for (shown in listOf(false, true)) {
                dart.value("VKMaps", "set$flag", shown)
                assertEquals(flag, shown, dart.value("VKMaps", "get$flag"))
                assertEquals(flag, if (shown) View.VISIBLE else View.INVISIBLE, control.visibility)
            }
        }
    }

    @Test
    fun gestureFlagsAreReadBackAndADisabledScrollLeavesTheMapStill() {
        // Each gesture is switched back on, so the drag below is affected only by scroll.
        for (gesture in listOf("Scroll", "Zoom", "Rotate", "Pitch")) {
            dart.value("VKMaps", "setIs${gesture}GesturesEnabled", false)
            assertEquals(gesture, false, dart.value("VKMaps", "getIs${gesture}GesturesEnabled"))
            dart.value("VKMaps", "setIs${gesture}GesturesEnabled", true)
        }
        val center = dart.value("VKMaps", "getCenterCoordinates")
        dart.value("VKMaps", "setIsScrollGesturesEnabled", false)
        Touches.drag(map.mapView, 400f, 300f, 500f, 350f)
        assertEquals(center, dart.value("VKMaps", "getCenterCoordinates"))
        dart.value("VKMaps", "setIsScrollGesturesEnabled", true)
        Touches.drag(map.mapView, 400f, 300f, 500f, 350f)
        // Dragging right by 100 px pulls the map east, so the new center lies west of the old one.
        assertTrue((dart.value("VKMaps", "getCenterCoordinates") as LatLon).longitude < (center as LatLon).longitude)
    }

    @Test
    fun cameraMovesOverTheChannelAreReportedAndReadBack() {
        dart.value("VKMaps", "flyTo", CameraCoordinates(CameraCoordinatesType.CENTER, LatLon(59.94, 30.31)),
            CameraOptions(zoom = 9.0, bearingDegrees = 30.0, pitch = 20.0),
            AnimationOptions(EasingType.FLY_TO, 0.5, DurationType.LINEAR))
        // Lets the 0.5 animation run to its end before the finished move is read.
        MapTestSupport.idle()
        val move = lastMove()
        // Moves started over the channel are reported with reason CODE.
        assertEquals(CameraMovingReasonType.CODE, move.cameraMovingReason!!.type)
        assertEquals(CameraMovingPhase.FINISHED, move.cameraMovingPhase)
        assertEquals(9.0, move.cameraPosition!!.zoom, 1e-9)
        assertEquals(LatLon(59.94, 30.31), dart.value("VKMaps", "getCenterCoordinates"))
        assertEquals(30.0, dart.value("VKMaps", "getBearing") as Double, 1e-9)
        assertEquals(20.0, dart.value("VKMaps", "getPitch") as Double, 1e-9)

        dart.value("VKMaps", "setBearing", 45.0, 0.2)
        dart.value("VKMaps", "setPitch", 10.0, 0.2)
        assertEquals(45.0, dart.value("VKMaps", "getBearing") as Double, 1e-9)
        assertEquals(10.0, dart.value("VKMaps", "getPitch") as Double, 1e-9)

        dart.value("VKMaps", "setZoom", 12.0, null, 0.1)
        assertEquals(12.0, dart.value("VKMaps", "getZoom"))
        // With an anchor, the map point under it stays where it was.
        val anchored = dart.value("VKMaps", "coordinatesByViewPoint", ViewPoint(100.0, 100.0)) as LatLon
        dart.value("VKMaps", "setZoom", 13.0, ViewPoint(100.0, 100.0), 0.1)
        val stays = dart.value("VKMaps", "viewPointByCoordinates", anchored) as ViewPoint
        assertEquals(100.0, stays.x, 1e-6)
        assertEquals(100.0, stays.y, 1e-6)

        dart.value("VKMaps", "zoomIn", 1.0, 0.1)
        // The zoom changes are relative: 13 + 1 = 14, then 14 − 2 = 12, then the range 3..11
        // clamps 12 down to 11.
        assertEquals(14.0, dart.value("VKMaps", "getZoom") as Double, 1e-9)
        dart.value("VKMaps", "zoomOut", 2.0, 0.1)
        assertEquals(12.0, dart.value("VKMaps", "getZoom") as Double, 1e-9)
        dart.value("VKMaps", "setZoomRange", 3.0, 11.0)
        assertEquals(11.0, dart.value("VKMaps", "getZoom") as Double, 1e-9)

        val box = MapBounds(southwest = LatLon(59.90, 30.20), northeast = LatLon(59.98, 30.40))
        dart.value("VKMaps", "fitBounds", box, EdgeInsets(20.0, 20.0, 20.0, 20.0), 0.3)
        val bounds = dart.value("VKMaps", "getMapBounds") as MapBounds
        // With 20 px insets, the visible bounds must contain the whole box.
        assertTrue(bounds.southwest.latitude <= 59.90 && bounds.northeast.latitude >= 59.98)
        assertTrue(bounds.southwest.longitude <= 30.20 && bounds.northeast.longitude >= 30.40)

        val byCamera = dart.value("VKMaps", "getMapBoundsByCamera",
            CameraCoordinates(CameraCoordinatesType.CENTER, LatLon(0.0, 0.0)), CameraOptions(zoom = 5.0)) as MapBounds
        // Bounds computed for a camera centered on longitude 0 are symmetric about it.
        assertEquals(0.0, (byCamera.southwest.longitude + byCamera.northeast.longitude) / 2, 1e-6)

        dart.value("VKMaps", "setPadding", EdgeInsets(top = 0.0, left = 100.0, bottom = 0.0, right = 0.0), 0.1)
        // Padding changes count as camera moves with reason CODE.
        assertEquals(CameraMovingReasonType.CODE, lastMove().cameraMovingReason!!.type)
        val center = dart.value("VKMaps", "getCenterCoordinates") as LatLon
        // The center sits in the middle of the area right of the 100 px left inset: (100 + 800) /
        // 2 = 450 for a view 800 px wide.
        assertEquals(450.0, (dart.value("VKMaps", "viewPointByCoordinates", center) as ViewPoint).x, 1e-6)
    }

    @Test
    fun conversionsAndScaleOverTheChannel() {
        val point = dart.value("VKMaps", "viewPointByCoordinates", LatLon(55.76, 37.63)) as ViewPoint
        assertEquals(LatLon(55.76, 37.63).latitude,
            (dart.value("VKMaps", "coordinatesByViewPoint", point) as LatLon).latitude, 1e-6)
        val perMeter = dart.value("VKMaps", "pointsPerMeter", 10.0, LatLon(55.0, 37.0)) as Double
        val perPoint = dart.value("VKMaps", "metersPerPoint", 10.0, LatLon(55.0, 37.0)) as Double
        // The two scales are reciprocals at the same zoom and place.
        assertEquals(1.0, perMeter * perPoint, 1e-12)
    }

    @Test
    fun inertiaRatesReachTheEngine() {
        dart.value("VKMaps", "setScrollInertiaRate", DecelerationRate(0.9))
        dart.value("VKMaps", "setZoomInertiaRate", 2.0)
        dart.value("VKMaps", "setBearingInertiaRate", 90.0)
        // Reads the values the engine received, not what the plug-in holds.
        val engine = ShadowMapViewBridge.view(map.mapView.mapViewStateHolder.mapViewBridge.bridgePtr)
        assertEquals(0.9, engine.scrollInertiaRate, 1e-12)
        assertEquals(2.0, engine.zoomInertiaRate, 1e-12)
        // The bearing rate is sent in degrees and stored in radians: 90° = π/2.
        assertEquals(Math.PI / 2, engine.rotationInertiaRadians, 1e-12)
    }
}
