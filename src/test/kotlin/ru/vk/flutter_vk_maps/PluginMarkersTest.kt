/*
 * Adds platform markers of each icon kind and builtin markers over the channel, then taps their
 * screen points to check selection, removal and removeAllMarkers. Other tests check that empty
 * icon data is refused, that plain taps and long presses carry their coordinates, and that an
 * engine error reaches Dart as didFailWithError.
 */
package ru.vk.flutter_vk_maps

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import nativestub.ShadowMapViewBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.Touches
import unnamed.BuiltinMarker
import unnamed.LatLon
import unnamed.MapError
import unnamed.MapEventType
import unnamed.MarkerAlignment
import unnamed.MarkerAnchor
import unnamed.MarkerIcon
import unnamed.MarkerIconType
import unnamed.PlatformMarker
import unnamed.ViewPoint

@RunWith(RobolectricTestRunner::class)
class PluginMarkersTest {
    private val map = InitializedMap()
    private val dart = map.dart
    /**
     * Center anchor with no offset, shared by every marker here.
     */
    private val center = MarkerAlignment(MarkerAnchor.CENTER, ViewPoint(0.0, 0.0))

    /**
     * Real PNG bytes from a 24×24 bitmap at quality 100.
     */
    private fun png(): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    private val gif = byteArrayOf(0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0, 1, 0, 0x80.toByte(), 0, 0, -1, -1, -1, 0, 0, 0,
        0x21, 0xf9.toByte(), 4, 0, 0, 0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b)

    /**
     * Conversions go through the channel, so taps land where the plug-in places each coordinate.
     */
    private fun pointOf(coordinates: LatLon) = dart.value("VKMaps", "viewPointByCoordinates", coordinates) as ViewPoint

    private fun tap(coordinates: LatLon) = pointOf(coordinates).let { Touches.tap(map.mapView, it.x.toFloat(), it.y.toFloat()) }

    @Test
    fun platformMarkersOfEachKindAreAddedAndATapSelectsThem() {
        val at = LatLon(55.76, 37.63)
        dart.value("VKMaps", "addPlatformMarker", PlatformMarker("static", at, MarkerIcon(MarkerIconType.STATIC_IMAGE, imageData = png()), center))
        dart.value("VKMaps", "addPlatformMarker", PlatformMarker("frames", LatLon(55.70, 37.50),
            MarkerIcon(MarkerIconType.ANIMATED, images = listOf(png(), png()), duration = 1.0), center))
        dart.value("VKMaps", "addPlatformMarker", PlatformMarker("gif", LatLon(55.80, 37.70), MarkerIcon(MarkerIconType.GIF, gifImage = gif), center))
        for ((type, icon) in listOf(
            "static image" to MarkerIcon(MarkerIconType.STATIC_IMAGE, imageData = ByteArray(0)),
            "animated images" to MarkerIcon(MarkerIconType.ANIMATED, images = emptyList(), duration = 1.0),
            "gif image" to MarkerIcon(MarkerIconType.GIF, gifImage = ByteArray(0)),
        )) {
            val reply = dart.call("VKMaps", "addPlatformMarker", PlatformMarker("empty", at, icon, center))
            // Empty data of each kind is refused, and the message names the kind; reply[1] is the
            // error message.
            assertEquals("java.lang.Exception: Invalid marker $type data", reply[1])
        }

        tap(at)
        val selected = map.events().last()
        // A tap on the marker is reported as a selection, not as a plain TAP.
        assertEquals(MapEventType.PLATFORM_MARKER_DID_SELECT, selected.type)
        assertEquals("static", selected.platformMarkerId)

        dart.value("VKMaps", "removePlatformMarker", "static")
        tap(at)
        // Once the marker is removed, the same tap is a plain TAP.
        assertEquals(MapEventType.TAP, map.events().last().type)
    }

    @Test
    fun builtinMarkerTapAndRemoveAllMarkers() {
        val at = LatLon(55.74, 37.60)
        dart.value("VKMaps", "addBuiltinMarker", BuiltinMarker(3L, at, "pin", center, 1L))
        tap(at)
        val selected = map.events().last()
        assertEquals(MapEventType.BUILTIN_MARKER_DID_SELECT, selected.type)
        assertEquals(3L, selected.builtInMarkerId)

        dart.value("VKMaps", "removeBuiltinMarker", 3L)
        tap(at)
        assertEquals(MapEventType.TAP, map.events().last().type)

        dart.value("VKMaps", "addBuiltinMarker", BuiltinMarker(4L, at, "pin", center, 1L))
        dart.value("VKMaps", "addPlatformMarker", PlatformMarker("p", LatLon(55.77, 37.65), MarkerIcon(MarkerIconType.STATIC_IMAGE, imageData = png()), center))
        dart.value("VKMaps", "removeAllMarkers")
        // removeAllMarkers clears builtin and platform markers alike in the engine.
        assertTrue(ShadowMapViewBridge.view(map.mapView.mapViewStateHolder.mapViewBridge.bridgePtr).markers.isEmpty())
        tap(LatLon(55.77, 37.65))
        assertEquals(MapEventType.TAP, map.events().last().type)
    }

    @Test
    fun touchesAndEngineErrorsReachDart() {
        val point = pointOf(LatLon(55.70, 37.55))
        Touches.tap(map.mapView, point.x.toFloat(), point.y.toFloat())
        val tap = map.events().last()
        assertEquals(MapEventType.TAP, tap.type)
        // A tap carries both its geo point and its view point; the view x is compared to within
        // 1e-3 px.
        assertEquals(55.70, tap.coordinates!!.geoCoordinates.latitude, 1e-6)
        assertEquals(point.x, tap.coordinates!!.uiCoordinates.x, 1e-3)

        Touches.longPress(map.mapView, point.x.toFloat(), point.y.toFloat())
        assertEquals(MapEventType.LONG_TAP, map.events().last().type)

        // Calls the engine's listener directly, then idles so the error is delivered to Dart.
        ShadowMapViewBridge.view(map.mapView.mapViewStateHolder.mapViewBridge.bridgePtr).listener!!.onError("render failed")
        sdk.MapTestSupport.idle()
        assertEquals(listOf(MapError("render failed")), dart.events("didFailWithError"))
    }
}
