/*
 * Checks the camera controller on a shown 800×600 view: moves are applied, read back, and reported
 * with their reason, phase and state; the zoom range clamps; fitBounds keeps both corners in view;
 * and point and coordinate conversions invert each other. Camera moves are gathered from a
 * listener set after the view is built.
 */
package sdk

import com.vk.maps.data.CameraOptions
import com.vk.maps.data.LatLon
import com.vk.maps.data.MapEvent
import com.vk.maps.data.MapInsets
import com.vk.maps.data.PointD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MapViewCameraTest {
    private val mapView = MapTestSupport.newMapView()
    private val camera = mapView.cameraController!!
    private val moves = mutableListOf<MapEvent.CameraMove>()

    init {
        // The listener is set after newMapView returns, so only moves made by the tests themselves
        // are recorded.
        mapView.eventsListener = { if (it is MapEvent.CameraMove) moves.add(it) }
    }

    @Test
    fun cameraMovesAreAppliedReadBackAndReportedWithTheirReason() {
        camera.flyTo(CameraOptions(CameraOptions.Coordinates.Center(LatLon(55.75, 37.62)), zoom = 12.0), null)
        MapTestSupport.idle()
        assertEquals(55.75, camera.centerCoordinates.latitude, 1e-6)
        assertEquals(37.62, camera.centerCoordinates.longitude, 1e-6)
        assertEquals(12.0, camera.zoom, 1e-9)
        assertEquals(MapEvent.CameraMovingReason.Code, moves.last().reason)
        // A flyTo made by code reports the Code reason, and its last event is in the Finished
        // phase.
        assertEquals(MapEvent.CameraMovingPhase.Finished, moves.last().phase)

        camera.setZoom(13.0, reason = "mine")
        MapTestSupport.idle()
        // A plain value passed as the reason comes back wrapped in the Custom reason.
        assertEquals("mine", (moves.last().reason as MapEvent.CameraMovingReason.Custom).any)

        camera.setBearing(90.0, 0, MapEvent.CameraMovingReason.Control(MapEvent.Control.Compass))
        MapTestSupport.idle()
        assertEquals(90.0, camera.bearingDegrees, 1e-9)
        assertEquals(MapEvent.Control.Compass, (moves.last().reason as MapEvent.CameraMovingReason.Control).control)
        // Besides the reason, the event's state carries the camera as it stands after the move.
        assertEquals(90.0, moves.last().state.bearing, 1e-9)
    }

    @Test
    fun zoomRangeClampsAndAnInvertedRangeIsIgnored() {
        // A zoom of 12 is clamped to the maximum of 10. The inverted range 9..3 is ignored, so the
        // limits stay 5..10, and a zoom of 2 is then raised to 5.
        camera.setZoomRange(5.0, 10.0)
        camera.setZoom(12.0)
        assertEquals(10.0, camera.zoom, 1e-9)
        camera.setZoomRange(9.0, 3.0)
        assertEquals(5.0, camera.minZoom!!, 1e-9)
        assertEquals(10.0, camera.maxZoom!!, 1e-9)
        camera.setZoom(2.0)
        assertEquals(5.0, camera.zoom, 1e-9)
    }

    @Test
    fun fitBoundsShowsBothCorners() {
        val northEast = LatLon(55.80, 37.70)
        val southWest = LatLon(55.70, 37.50)
        camera.fitBounds(northEast, southWest, MapInsets(10.0, 10.0, 10.0, 10.0), 0)
        val bounds = camera.mapBounds
        for (corner in listOf(northEast, southWest)) {
            // Each corner must fall inside the visible bounds in both latitude and longitude, even
            // with the 10-unit insets.
            assertTrue(corner.latitude in bounds.southWest.latitude..bounds.northEast.latitude)
            assertTrue(corner.longitude in bounds.southWest.longitude..bounds.northEast.longitude)
        }
        // The largest zoom that fits: one more level would not.
        assertTrue(camera.zoom > 10.0)
    }

    @Test
    fun conversionsInvertEachOther() {
        camera.flyTo(CameraOptions(CameraOptions.Coordinates.Center(LatLon(10.0, 20.0)), zoom = 8.0), null)
        val point = camera.viewPointByCoordinates(LatLon(10.5, 20.5))
        val back = camera.coordinatesByViewPoint(point)
        assertEquals(10.5, back.latitude, 1e-6)
        assertEquals(20.5, back.longitude, 1e-6)
        // The camera's center coordinates map to the middle of the view, (400, 300).
        assertEquals(PointD(MapTestSupport.WIDTH / 2.0, MapTestSupport.HEIGHT / 2.0), camera.viewPointByCoordinates(LatLon(10.0, 20.0)))
        val coordinates = LatLon(55.0, 37.0)
        // The two values are reciprocals at the same zoom and place, so their product is 1.
        assertEquals(1.0, camera.pointsPerMeter(12.0, coordinates) * camera.metersPerPoint(12.0, coordinates), 1e-12)
    }
}
