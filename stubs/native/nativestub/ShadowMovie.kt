// Stand-in for the device's GIF decoder (android.graphics.Movie's natives, which Robolectric leaves
// empty), as a Robolectric shadow: it reads a GIF's size and frame delays and draws nothing.
package nativestub

import android.graphics.Canvas
import android.graphics.Movie
import java.io.InputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@Implements(Movie::class)
class ShadowMovie {
    private var width = 0
    private var height = 0
    private var duration = 0

    @Implementation
    fun width() = width

    @Implementation
    fun height() = height

    @Implementation
    fun duration() = duration

    @Implementation
    fun setTime(relativeMilliseconds: Int) = true

    @Implementation
    fun draw(canvas: Canvas, x: Float, y: Float) = Unit

    companion object {
        /** Null for anything that isn't a GIF, as the platform decoder answers. */
        @JvmStatic @Implementation
        fun decodeStream(stream: InputStream): Movie? {
            val bytes = stream.readBytes()
            if (bytes.size < 10 || String(bytes, 0, 3, Charsets.US_ASCII) != "GIF") return null
            val movie = ReflectionHelpers.callConstructor(Movie::class.java, ClassParameter.from(java.lang.Long.TYPE, 1L))
            Shadow.extract<ShadowMovie>(movie).apply {
                width = (bytes[6].toInt() and 0xff) or ((bytes[7].toInt() and 0xff) shl 8)
                height = (bytes[8].toInt() and 0xff) or ((bytes[9].toInt() and 0xff) shl 8)
                // Graphic control extensions (21 F9 04) carry each frame's delay in 1/100 s.
                duration = (0 until bytes.size - 5).filter {
                    bytes[it] == 0x21.toByte() && bytes[it + 1] == 0xf9.toByte() && bytes[it + 2] == 4.toByte()
                }.sumOf { ((bytes[it + 4].toInt() and 0xff) or ((bytes[it + 5].toInt() and 0xff) shl 8)) * 10 }
            }
            return movie
        }
    }
}
