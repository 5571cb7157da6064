/*
 * Robolectric tests that drive a map view through its overlay, feature-selection and user-location
 * controllers, and check which MapEvent or listener call each tap or location update produces.
 * JUnit builds a new instance for every test, so each test gets its own view and an empty events
 * list. The init block records every event and centres the camera before any test runs. Taps go
 * either straight to the view's bridge through tapAt or as real touch events through Touches, and
 * the main looper is idled so that queued callbacks run before the assertions.
 */
package sdk

import com.vk.maps.FeaturesSelectionMode
import com.vk.maps.MapView
import com.vk.maps.MapViewConfig
import com.vk.maps.MarkerTapDetector
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import com.vk.maps.data.BuiltinMarker
import com.vk.maps.data.CameraOptions
import com.vk.maps.data.FeatureId
import com.vk.maps.data.LatLon
import com.vk.maps.data.MapEvent
import com.vk.maps.data.MarkerImage
import com.vk.maps.data.MarkerImageAlignment
import com.vk.maps.data.PlatformMarker
import com.vk.maps.location.MapMode
import com.vk.maps.style.DataSource
import com.vk.maps.style.Style
import android.os.Looper
import java.io.ByteArrayInputStream
import java.security.InvalidParameterException
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapViewOverlayTest {
    private val mapView = MapTestSupport.newMapView()
    private val events = mutableListOf<MapEvent>()

    init {
        // Events are kept in arrival order, so events.last() is whatever the latest action
        // produced.
        mapView.eventsListener = { events.add(it) }
        // Centres at 55.0, 37.0 on zoom 10; every position tapped below lies within a few
        // hundredths of a degree of this centre.
        mapView.cameraController!!.flyTo(CameraOptions(CameraOptions.Coordinates.Center(LatLon(55.0, 37.0)), zoom = 10.0), null)
    }

    private fun tapAt(coordinates: LatLon) {
        // Uses the camera's own projection, so the tap lands exactly where the map draws the
        // coordinates.
        val point = mapView.cameraController!!.viewPointByCoordinates(coordinates)
        // Calls the bridge's onTap directly and skips touch dispatch; the idle() below delivers
        // the resulting event.
        mapView.mapViewStateHolder.mapViewBridge.onTap(point.x.toFloat(), point.y.toFloat())
        MapTestSupport.idle()
    }

    @Test
    fun builtinMarkerTapIsReportedUntilTheMarkerIsRemoved() {
        val overlay = mapView.overlayController!!
        val position = LatLon(55.01, 37.02)
        overlay.addBuiltinMarker(BuiltinMarker(7, position, "pin", MarkerImageAlignment(), 0))
        tapAt(position)
        // A tap on the marker's own position gives a BuiltinMarkerTap carrying its id, not a plain
        // Tap.
        assertEquals(7, (events.last() as MapEvent.BuiltinMarkerTap).id)

        // A negative id is refused with InvalidParameterException.
        assertThrows(InvalidParameterException::class.java) {
            overlay.addBuiltinMarker(BuiltinMarker(-1, position, "pin", MarkerImageAlignment(), 0))
        }
        overlay.removeBuiltinMarker(7)
        tapAt(position)
        // Once the marker is removed, the same tap falls through to a plain Tap.
        val tap = events.last() as MapEvent.Tap
        // The tap's coordinates map back to the tapped latitude within 1e-6 degrees.
        assertEquals(position.latitude, tap.coordinates.gpsCoordinates.latitude, 1e-6)
    }

    @Test
    fun aTappedGeoJsonFeatureReachesTheFeatureSelectedListener() {
        val selected = mutableListOf<Triple<FeatureId, Double, LatLon>>()
        // Touches.tap sends events to the view's single MapTextureView child, so this view uses
        // the Texture render target.
        val config = MapViewConfig(selectFeatures = FeaturesSelectionMode.HandleEvents, renderTarget = MapView.RenderTarget.Texture)
        val view = MapTestSupport.newMapView(config) {
            onFeatureSelectedListener = { id, point, coordinate -> selected.add(Triple(id, point.x, coordinate)) }
        }
        view.setStyle(Style.createEmpty())
        // GeoJSON puts longitude first, so [37.6, 55.74] is the LatLon(55.74, 37.6) tapped below.
        view.style!!.addDataSource(DataSource("pois", DataSource.Type.GeoJSON,
            """{"type": "FeatureCollection", "features": [{"type": "Feature", "id": 42, "geometry": {"type": "Point", "coordinates": [37.6, 55.74]}}]}""", true))
        val point = view.cameraController!!.viewPointByCoordinates(LatLon(55.74, 37.6))
        // Touches.tap waits out the double-tap timeout, so the single tap is confirmed before the
        // check.
        Touches.tap(view, point.x.toFloat(), point.y.toFloat())
        // single() also fails if the listener fired zero times or more than once.
        val (id, x, coordinate) = selected.single()
        assertEquals(FeatureId(42L), id)
        // The view x given to the listener must match the tapped point within half a pixel.
        assertEquals(point.x, x, 0.5)
        assertEquals(55.74, coordinate.latitude, 1e-3)
    }

    @Suppress("DEPRECATION")
    @Test
    fun platformMarkerTapGoesThroughTheOverlay() {
        val tapped = mutableListOf<String>()
        val overlay = mapView.overlayController!!
        overlay.markerTapListener = { _, marker -> tapped.add(marker.id) }
        val position = LatLon(54.98, 36.97)
        val image = BitmapDrawable(mapView.resources, Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888))
        overlay.addPlatformMarker(PlatformMarker("p1", position, MarkerImage.Static(image)))
        val point = mapView.cameraController!!.viewPointByCoordinates(position)
        // The detector is invoked directly at the marker's view point and returns true when a
        // marker takes the tap; idle() then delivers the listener call and the event.
        assertTrue(MarkerTapDetector(mapView).invoke(point.x.toFloat(), point.y.toFloat()))
        MapTestSupport.idle()
        assertEquals(listOf("p1"), tapped)
        assertEquals("p1", (events.last() as MapEvent.PlatformMarkerTap).id)

        overlay.removePlatformMarker("p1")
        // After removal, the detector no longer takes a tap at that point.
        assertEquals(false, MarkerTapDetector(mapView).invoke(point.x.toFloat(), point.y.toFloat()))
        overlay.addPlatformMarker(PlatformMarker("g", position, MarkerImage.Gif(ByteArrayInputStream(byteArrayOf(1, 2, 3)))))
        // A marker with a three-byte Gif stream is not detected at the same point either.
        assertEquals(false, MarkerTapDetector(mapView).invoke(point.x.toFloat(), point.y.toFloat()))

        // A removed animated marker stops stepping through its frames.
        Touches.advance(3_000)
        // Two frames of 100 ms each, so 300 ms covers several frame changes.
        overlay.addPlatformMarker(PlatformMarker("a", position, MarkerImage.Animated(List(2) { MarkerImage.Animated.Frame(image, 100) })))
        Touches.advance(300)
        overlay.removePlatformMarker("a")
        Touches.advance(300)
        // A zero next task time means nothing is left on the main looper, so no frame step is
        // still pending.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).nextScheduledTaskTime)
    }

    @Test
    fun userLocationIsKeptAndFollowedInAFollowMode() {
        val pointer = mapView.userPointerController!!
        // The second argument is the bearing (30) and the third is the accuracy (12), as the
        // assertions below confirm.
        pointer.setCurrentLocation(LatLon(55.5, 37.5), 30.0, 12.0)
        assertEquals(LatLon(55.5, 37.5), pointer.coordinates)
        assertEquals(12.0, pointer.accuracyMeters!!, 1e-9)
        assertEquals(30.0, pointer.bearingDegrees!!, 1e-9)

        mapView.mode = MapMode.FollowLocation
        mapView.currentLocationBtnController.isAnimating = false
        // In FollowLocation mode the update recentres the camera on latitude 55.6, and the move is
        // reported with reason FollowMode.
        pointer.setCurrentLocation(LatLon(55.6, 37.6), null, 5.0)
        MapTestSupport.idle()
        assertEquals(55.6, mapView.cameraController!!.centerCoordinates.latitude, 1e-6)
        assertEquals(MapEvent.CameraMovingReason.FollowMode, (events.last() as MapEvent.CameraMove).reason)

        // A camera move reported through the bridge in phase Changed switches the mode back to
        // Free.
        mapView.mapViewStateHolder.mapViewBridge.moveCamera(com.vk.maps.gestures.CameraState(), MapEvent.CameraMovingPhase.Changed)
        MapTestSupport.idle()
        assertEquals(MapMode.Free, mapView.mode)
        // Passing all nulls clears the stored location.
        pointer.setCurrentLocation(null, null, null, null)
        assertNull(pointer.coordinates)
    }
}
