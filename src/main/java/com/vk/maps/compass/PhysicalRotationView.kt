package com.vk.maps.compass

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Compass image (arrow or background) that turns to a given angle.
 */
internal class PhysicalRotationView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {

    fun rotationUpdate(degrees: Float, animated: Boolean) {
        animate().cancel()
        if (animated) {
            animate().rotation(degrees).start()
        } else {
            rotation = degrees
        }
    }
}
