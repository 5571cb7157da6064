/*
 * Checks user location, accuracy and bearing as set and read over the channel, including bearing
 * smoothing, which depends on elapsed time. It also checks how the current-location button steps
 * through modes, reporting each change as didChangeModeTo and moving the camera in follow mode.
 */
package ru.vk.flutter_vk_maps

import android.view.View
import com.vk.maps.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.MapTestSupport
import sdk.Touches
import unnamed.CameraMovingReasonType
import unnamed.Control
import unnamed.LatLon
import unnamed.MapEventType
import unnamed.MapMode

@RunWith(RobolectricTestRunner::class)
class PluginLocationTest {
    private val map = InitializedMap()
    private val dart = map.dart

    @Test
    fun userLocationAccuracyAndBearingAreSetAndReadBack() {
        // No location exists until one is set.
        assertNull(dart.value("VKMaps", "getUserLocation"))
        // Arguments: location, bearing 80, accuracy 15, then null.
        dart.value("VKMaps", "setUserLocationAndBearing", LatLon(55.7, 37.6), 80.0, 15.0, null)
        assertEquals(LatLon(55.7, 37.6), dart.value("VKMaps", "getUserLocation"))
        assertEquals(15.0, dart.value("VKMaps", "getUserLocationAccuracy"))
        assertEquals(80.0, dart.value("VKMaps", "getUserBearing") as Double, 1e-9)
        // Setting a location makes the user pointer visible.
        assertEquals(true, dart.value("VKMaps", "isUserPointerVisible"))

        dart.value("VKMaps", "setUserLocation", LatLon(55.8, 37.7), 5.0, 0.5)
        assertEquals(LatLon(55.8, 37.7), dart.value("VKMaps", "getUserLocation"))
        assertEquals(5.0, dart.value("VKMaps", "getUserLocationAccuracy"))

        // Bearings go through the low-pass filter: the first reading only starts its clock, and a
        // second one a second later sends the filter's average (first + 360 + half the turn).
        dart.value("VKMaps", "setUserBearing", 100.0, null)
        // The first reading does not change the bearing, which stays 80.
        assertEquals(80.0, dart.value("VKMaps", "getUserBearing") as Double, 1e-9)
        // Touches.advance moves the clock forward so that the second reading is a second later.
        Touches.advance(Duration.ofSeconds(1).toMillis())
        dart.value("VKMaps", "setUserBearing", 120.0, null)
        // 100 + 360 + (120 − 100) / 2 = 470.
        assertEquals(470.0, dart.value("VKMaps", "getUserBearing") as Double, 1e-9)
    }

    @Test
    fun locationButtonStepsTheModeAndTheCameraFollows() {
        val button = map.mapView.findViewById<View>(R.id.currentLocationButtonView)
        button.performClick()
        // Without a location, the first click reports FREE, and it is the only mode event so far.
        assertEquals(listOf(MapMode.FREE.raw), dart.events("didChangeModeTo"))

        dart.value("VKMaps", "setUserLocation", LatLon(56.0, 38.0), 5.0, null)
        button.performClick()
        MapTestSupport.idle()
        assertEquals(MapMode.FOLLOW_LOCATION.raw, dart.events("didChangeModeTo").last())
        val move = map.events().last { it.type == MapEventType.CAMERA_DID_MOVE }
        // A move caused by the button carries reason CONTROL and names the control.
        assertEquals(CameraMovingReasonType.CONTROL, move.cameraMovingReason!!.type)
        assertEquals(Control.CURRENT_LOCATION, move.cameraMovingReason!!.control)
        // Following centers on the user location and zooms to 15.
        assertEquals(LatLon(56.0, 38.0), dart.value("VKMaps", "getCenterCoordinates"))
        assertEquals(15.0, dart.value("VKMaps", "getZoom"))

        button.performClick()
        // A third click moves on to following bearing as well.
        assertEquals(MapMode.FOLLOW_BEARING_AND_LOCATION.raw, dart.events("didChangeModeTo").last())
    }
}
