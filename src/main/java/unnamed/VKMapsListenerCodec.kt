/*
 * Encodes and decodes the messages on the listener channels. writeValue marks each of the eight
 * model classes with one tag byte, then writes the class's toList() fields as a nested list.
 * readValueOfType reverses this by calling that class's fromList. Any other value or tag is passed
 * on to StandardMessageCodec.
 */
package unnamed

import io.flutter.plugin.common.StandardMessageCodec

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * Codec for the VKMapsListener channels: the types a MapEvent or MapError carries are tagged
 * 128..135 and sent as the list of their fields.
 */
internal object VKMapsListenerCodec : StandardMessageCodec() {
    /**
     * Tags arrive as signed bytes, so 128 reads back as -128 and 135 reads back as -121. If the
     * payload does not decode to a list, the result is null rather than an exception.
     */
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        return when (type) {
            (-128).toByte() -> (readValue(buffer) as? List<Any?>)?.let { CameraMovingReason.fromList(it) }
            (-127).toByte() -> (readValue(buffer) as? List<Any?>)?.let { CameraPosition.fromList(it) }
            (-126).toByte() -> (readValue(buffer) as? List<Any?>)?.let { EventCoordinates.fromList(it) }
            (-125).toByte() -> (readValue(buffer) as? List<Any?>)?.let { LatLon.fromList(it) }
            (-124).toByte() -> (readValue(buffer) as? List<Any?>)?.let { MapBounds.fromList(it) }
            (-123).toByte() -> (readValue(buffer) as? List<Any?>)?.let { MapError.fromList(it) }
            (-122).toByte() -> (readValue(buffer) as? List<Any?>)?.let { MapEvent.fromList(it) }
            (-121).toByte() -> (readValue(buffer) as? List<Any?>)?.let { ViewPoint.fromList(it) }
            else -> super.readValueOfType(type, buffer)
        }
    }

    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        val (tag, fields) = when (value) {
            is CameraMovingReason -> 128 to value.toList()
            is CameraPosition -> 129 to value.toList()
            is EventCoordinates -> 130 to value.toList()
            is LatLon -> 131 to value.toList()
            is MapBounds -> 132 to value.toList()
            is MapError -> 133 to value.toList()
            is MapEvent -> 134 to value.toList()
            is ViewPoint -> 135 to value.toList()
            else -> return super.writeValue(stream, value)
        }
        // write keeps only the low 8 bits of the Int, so 128 goes out as the byte that reads back
        // as -128.
        stream.write(tag)
        // The field list goes back through this same method, so any model value nested inside it
        // gets its own tag.
        writeValue(stream, fields)
    }
}
