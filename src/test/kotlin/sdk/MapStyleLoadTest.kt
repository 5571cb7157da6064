/*
 * Builds map views whose config names a style, so loading starts while the view is being built,
 * then waits on the main looper for the outcome. Success is seen as StyleLoaded followed by
 * MapShown; failures arrive as strings at the error listener.
 */
package sdk

import com.vk.maps.MapViewConfig
import com.vk.maps.MapView
import com.vk.maps.data.MapEvent
import com.vk.maps.style.Style
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MapStyleLoadTest {
    /**
     * Both lists are per test instance and shared by every view a test builds, which is why errors
     * is cleared between the two failing loads.
     */
    private val events = mutableListOf<MapEvent>()
    private val errors = mutableListOf<String>()

    /** A map view whose config names [style]; the view starts loading it as it is built. */
    private fun mapViewWith(style: Style.Type) =
        MapTestSupport.newMapView(MapViewConfig(style = style, renderTarget = MapView.RenderTarget.Texture)) {
            eventsListener = { events.add(it) }
            errorListener = { errors.add(it) }
        }

    @Test
    fun predefinedStyleLoadsFromTheServerAndIsShown() {
        val mapView = mapViewWith(Style.Type.Predefined(Style.PredefinedStyle.Dark))
        MapTestSupport.idleUntil { MapEvent.MapShown in events }
        // Camera moves are filtered out; the remaining events must be exactly StyleLoaded and then
        // MapShown.
        assertEquals(listOf(MapEvent.StyleLoaded, MapEvent.MapShown), events.filter { it !is MapEvent.CameraMove })
        assertEquals("main_dark_style", mapView.style!!.name)
    }

    @Test
    fun failedLoadsReachTheErrorListener() {
        mapViewWith(Style.Type.Url(mapsserver.MapsServer.baseUrl + "/api/styles/missing.json"))
        MapTestSupport.idleUntil { errors.isNotEmpty() }
        // The failure message is also the assertion message, so a mismatch shows what was actually
        // reported.
        assertTrue(errors.single(), errors.single().contains("404"))

        errors.clear()
        mapViewWith(Style.Type.Json("{ not json"))
        MapTestSupport.idleUntil { errors.isNotEmpty() }
        assertTrue(errors.single(), errors.single().startsWith("Bad style JSON"))
        // Neither a missing URL nor malformed JSON may produce StyleLoaded on any view built in
        // this test.
        assertTrue(events.none { it is MapEvent.StyleLoaded })
    }
}
