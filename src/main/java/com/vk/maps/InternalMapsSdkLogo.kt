package com.vk.maps

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView

/**
 * "Maps.sdk" logo with text
 */
internal class InternalMapsSdkLogo : FrameLayout {

    /**
     * These standard view constructors add no logo image, leaving the frame empty.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Construct logo view
     * @param context Context
     * @param logoParams Parameters for positioning of logo view on the map
     */
    constructor(context: Context, logoParams: MapView.LogoParams) : super(context) {
        val logoImage = AppCompatImageView(context)
        logoImage.setImageResource(R.drawable.ic_logo)
        // Image width, height and gravity come from logoParams, placing it inside this frame.
        addView(logoImage, LayoutParams(logoParams.width, logoParams.height, logoParams.gravity))
    }
}
