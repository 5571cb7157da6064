/*
 * Encodes and decodes the VKMaps model types on top of Flutter's standard message codec, and falls
 * back to the standard encoding for every other value. Writing puts a one-byte tag and then the
 * object's toList() form. Reading turns the tag back into a type and rebuilds the object with that
 * type's fromList. The standard codec writes list elements through writeValue and reads them
 * through readValueOfType, so tagged objects nested inside lists or other objects also pass
 * through these overrides.
 */
package unnamed

import io.flutter.plugin.common.StandardMessageCodec

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * Codec for the VKMaps channels: custom types are tagged 128..144 and
 * sent as the list of their fields.
 */
internal object VKMapsCodec : StandardMessageCodec() {
    /**
     * The tag arrives as a signed Byte, so the unsigned tags 128 to 144 written by writeValue show
     * up here as -128 to -112; for example 128 becomes 128 - 256 = -128. Tags outside that range
     * go to the standard codec.
     */
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        return when (type) {
            (-128).toByte() -> {
                // The payload after the tag is read as an ordinary value. If it is not a list, the
                // safe cast yields null and the method returns null instead of throwing, so
                // fromList only ever receives a list.
                return (readValue(buffer) as? List<Any?>)?.let {
                    AnimationOptions.fromList(it)
                }
            }
            (-127).toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    BuiltinMarker.fromList(it)
                }
            }
            (-126).toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    CameraCoordinates.fromList(it)
                }
            }
            (-125).toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    CameraOptions.fromList(it)
                }
            }
            (-124).toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    CameraOptions.fromList(it)
                }
            }
            (-123).toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    Configuration.fromList(it)
                }
            }
            (-122).toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    DecelerationRate.fromList(it)
                }
            }
            (-121).toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    EdgeInsets.fromList(it)
                }
            }
            (-120).toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    EdgeInsets.fromList(it)
                }
            }
            (-119).toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    LatLon.fromList(it)
                }
            }
            (-118).toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    LatLon.fromList(it)
                }
            }
            (-117).toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    MapBounds.fromList(it)
                }
            }
            (-116).toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    MarkerAlignment.fromList(it)
                }
            }
            (-115).toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    MarkerIcon.fromList(it)
                }
            }
            (-114).toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    PlatformMarker.fromList(it)
                }
            }
            (-113).toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    ViewPoint.fromList(it)
                }
            }
            (-112).toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    ViewPoint.fromList(it)
                }
            }
            else -> super.readValueOfType(type, buffer)
        }
    }
    override fun writeValue(stream: ByteArrayOutputStream, value: Any?)   {
        // Branches are tested top to bottom and the first matching type wins.
        when (value) {
            is AnimationOptions -> {
                // write(128) keeps only the low eight bits, so the byte on the wire is 0x80, which
                // readValueOfType sees as -128.
                stream.write(128)
                // The field list goes through a recursive call. A List matches none of these
                // branches, so it falls to the standard codec, which writes each element back
                // through this override, giving nested model objects their own tags.
                writeValue(stream, value.toList())
            }
            is BuiltinMarker -> {
                stream.write(129)
                writeValue(stream, value.toList())
            }
            is CameraCoordinates -> {
                stream.write(130)
                writeValue(stream, value.toList())
            }
            is CameraOptions -> {
                stream.write(131)
                writeValue(stream, value.toList())
            }
            is CameraOptions -> {
                stream.write(132)
                writeValue(stream, value.toList())
            }
            is Configuration -> {
                stream.write(133)
                writeValue(stream, value.toList())
            }
            is DecelerationRate -> {
                stream.write(134)
                writeValue(stream, value.toList())
            }
            is EdgeInsets -> {
                stream.write(135)
                writeValue(stream, value.toList())
            }
            is EdgeInsets -> {
                stream.write(136)
                writeValue(stream, value.toList())
            }
            is LatLon -> {
                stream.write(137)
                writeValue(stream, value.toList())
            }
            is LatLon -> {
                stream.write(138)
                writeValue(stream, value.toList())
            }
            is MapBounds -> {
                stream.write(139)
                writeValue(stream, value.toList())
            }
            is MarkerAlignment -> {
                stream.write(140)
                writeValue(stream, value.toList())
            }
            is MarkerIcon -> {
                stream.write(141)
                writeValue(stream, value.toList())
            }
            is PlatformMarker -> {
                stream.write(142)
                writeValue(stream, value.toList())
            }
            is ViewPoint -> {
                stream.write(143)
                writeValue(stream, value.toList())
            }
            is ViewPoint -> {
                stream.write(144)
                writeValue(stream, value.toList())
            }
            else -> super.writeValue(stream, value)
        }
    }
}
