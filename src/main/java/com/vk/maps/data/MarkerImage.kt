/*
 * A marker picture is one static drawable, a list of timed animation frames, or a GIF byte stream.
 */
package com.vk.maps.data

import android.graphics.drawable.Drawable
import java.io.InputStream

sealed interface MarkerImage {
    class Static(val image: Drawable) : MarkerImage
    class Animated(val frames: List<Frame>) : MarkerImage {
        data class Frame(
            val drawable: Drawable,
            val durationMillis: Int,
        )
    }

    class Gif(val data: InputStream) : MarkerImage
}
