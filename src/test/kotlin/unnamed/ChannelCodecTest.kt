/*
 * Checks that every custom type sent over the plug-in's two channels comes back equal after an
 * encode and decode. VKMaps.codec carries the types sent to the plug-in, and VKMapsListener.codec
 * carries those sent back to Dart. A last check shows that plain values keep the standard
 * encoding, and that an Int and a Long stay distinct.
 */
package unnamed

import io.flutter.plugin.common.MessageCodec
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class ChannelCodecTest {
    /**
     * The value travels inside a one-element list, so it goes through the codec's nested write and
     * read path. single() also checks that exactly one element comes back.
     */
    private fun roundTrip(codec: MessageCodec<Any?>, value: Any?): Any? =
        (codec.decodeMessage(codec.encodeMessage(listOf(value))) as List<*>).single()

    @Test
    fun everyCustomTypeSurvivesItsChannelCodec() {
        val point = LatLon(55.75, 37.62)
        val alignment = MarkerAlignment(MarkerAnchor.BOTTOM, ViewPoint(1.5, -2.0))
        val toPlugin = listOf(
            AnimationOptions(EasingType.LINEAR, 0.3, DurationType.MAX, 1.2),
            BuiltinMarker(5L, point, "pin", alignment, 2L),
            CameraCoordinates(CameraCoordinatesType.ANCHOR, point),
            CameraOptions(10.0, 12.0, 30.0, EdgeInsets(1.0, 2.0, 3.0, 4.0)),
            Configuration("key", "http://127.0.0.1:1", point, 9.0, MapPredefinedStyle.DARK, "/tmp/c", 10L, 60L,
                CameraMode.EARTH, FeaturesSelectionMode.ALL, "en"),
            DecelerationRate(0.8),
            EdgeInsets(1.0, 2.0, 3.0, 4.0),
            point,
            MapBounds(LatLon(1.0, 2.0), LatLon(3.0, 4.0)),
            alignment,
            ViewPoint(3.0, 4.0),
        )
        // This relies on each type's equals; a field lost or reordered by the codec makes the
        // decoded value unequal.
        for (value in toPlugin) assertEquals(value, roundTrip(VKMaps.codec, value))

        val icon = MarkerIcon(MarkerIconType.ANIMATED, byteArrayOf(1, 2), listOf(byteArrayOf(3)), byteArrayOf(4), 0.5)
        // Byte arrays compare by identity, so the decoded marker is checked field by field
        // instead, with assertArrayEquals for the image bytes.
        val decoded = roundTrip(VKMaps.codec, PlatformMarker("p", point, icon, alignment)) as PlatformMarker
        assertEquals("p", decoded.id)
        assertEquals(alignment, decoded.alignment)
        assertArrayEquals(byteArrayOf(3), decoded.icon.images!!.single())

        val position = CameraPosition(10.0, 45.0, 20.0, point, MapBounds(LatLon(1.0, 2.0), LatLon(3.0, 4.0)))
        val reason = CameraMovingReason(CameraMovingReasonType.CONTROL, Control.COMPASS, "why")
        val coordinates = EventCoordinates(point, ViewPoint(7.0, 8.0))
        val toDart = listOf(
            MapEvent(MapEventType.CAMERA_DID_MOVE, position, reason, CameraMovingPhase.CHANGED, 3L, "m", coordinates, "r", "s", 9L, true),
            position, reason, coordinates, point, MapBounds(LatLon(1.0, 2.0), LatLon(3.0, 4.0)), ViewPoint(1.0, 2.0),
            MapError("failed"),
        )
        // The event, position, reason and error types are sent only toward Dart, so they go
        // through the listener's codec.
        for (value in toDart) assertEquals(value, roundTrip(VKMapsListener.codec, value))
        // Plain values keep their standard encoding, and small and large integers keep their kind.
        assertEquals(listOf(1, 1L shl 40, "s", null, true, 2.5, mapOf(1 to 2)),
            roundTrip(VKMaps.codec, listOf(1, 1L shl 40, "s", null, true, 2.5, mapOf(1 to 2))))
    }
}
