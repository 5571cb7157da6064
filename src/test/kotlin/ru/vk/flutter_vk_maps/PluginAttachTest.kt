/*
 * Checks what attaching the plug-in sets up: handlers on both the VKMaps and MapStyle channel
 * sets, and the view factory whose view the client then drives. It also checks how initialize
 * builds the map, and how the next-mode table set over the channel is looked up by SDK mode.
 */
package ru.vk.flutter_vk_maps

import com.vk.maps.MapView
import com.vk.maps.location.MapMode as Mode
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.MapEventType
import unnamed.MapMode

@RunWith(RobolectricTestRunner::class)
class PluginAttachTest {

    @Test
    fun attachRegistersBothChannelSetsAndTheViewFactory() {
        val dart = DartSide.attach()
        // A sample of methods from each API, not the full list.
        for (method in listOf("initialize", "flyTo", "getZoom", "setStyle", "removeAllMarkers")) {
            assertTrue(method, dart.hasHandler("dev.flutter.pigeon.flutter_vk_maps.VKMaps.$method"))
        }
        for (method in listOf("createEmpty", "getName", "addLayer", "removeImage")) {
            assertTrue(method, dart.hasHandler("dev.flutter.pigeon.flutter_vk_maps.MapStyle.$method"))
        }
        // A MapStyle call is answered with a style id, through the channel codec.
        UUID.fromString(dart.value("MapStyle", "createEmpty") as String)
        val error = dart.call("VKMaps", "setStyle", "not-a-uuid")
        // The error code is "Exception" and the message is the exception's toString().
        assertEquals(listOf("Exception", "java.lang.Exception: invalid style id!"), error.take(2))

        val map = InitializedMap()
        assertTrue(map.mapView is MapView)
        // The factory's view is the one the client drives.
        map.dart.value("VKMaps", "setShowsCompass", false)
        // Hiding uses INVISIBLE, not GONE.
        assertEquals(android.view.View.INVISIBLE, map.mapView.findViewById<android.view.View>(com.vk.maps.R.id.compassView).visibility)
    }

    @Test
    fun initializeBuildsTheMapFromTheConfigurationAndLoadsItsStyle() {
        val map = InitializedMap()
        val shown = map.eventTypes().filter { it != MapEventType.CAMERA_DID_MOVE }
        // Camera moves aside, the style loads before the map is shown.
        assertEquals(listOf(MapEventType.STYLE_DID_LOAD, MapEventType.MAP_DID_SHOW), shown)
        assertEquals(unnamed.LatLon(55.75, 37.62), map.dart.value("VKMaps", "getCenterCoordinates"))
        assertEquals(11.0, map.dart.value("VKMaps", "getZoom"))
        assertEquals("main_light_style", map.mapView.style!!.name)
    }

    @Test
    fun nextModesAreLookedUpByTheirNamesakes() {
        val map = InitializedMap()
        // The table is keyed and valued by raw mode values.
        map.dart.value("VKMaps", "setNextModes", mapOf(
            MapMode.FREE.raw to MapMode.FOLLOW_LOCATION.raw,
            MapMode.FOLLOW_LOCATION.raw to MapMode.FOLLOW_BEARING_AND_LOCATION.raw,
        ))
        assertEquals(Mode.FollowLocation, map.mapView.nextModeListener(Mode.Free))
        assertEquals(Mode.FollowBearingAndLocation, map.mapView.nextModeListener(Mode.FollowLocation))
        // A mode missing from the table resolves to itself.
        assertEquals(Mode.FollowBearingAndLocation, map.mapView.nextModeListener(Mode.FollowBearingAndLocation))
    }
}
