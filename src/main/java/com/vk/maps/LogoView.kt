package com.vk.maps

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView

/**
 * View of logo, could be image or "Maps.sdk" text based on type of logo settings.
 */
internal class LogoView : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Construct logo view
     * @param context Context
     * @param logoParams Parameters for positioning of logo view on the map
     */
    constructor(context: Context, logoParams: MapView.LogoParams) : super(context) {
        val layoutParams: ViewGroup.LayoutParams
        // The custom logo is chosen once, when this view is built.
        val customLogo = MapsSdk.mapViewConfig.logoConfig.customLogo
        if (customLogo != null) {
            val logoImage = AppCompatImageView(context)
            logoImage.setImageDrawable(customLogo.source)
            // logoParams carry the custom logo's dp size and the alignment's gravity.
            addView(logoImage, LayoutParams(logoParams.width, logoParams.height, logoParams.gravity))
            // The custom logo gets a fixed pixel size converted from its dp width and height.
            layoutParams = ViewGroup.LayoutParams(
                MapView.dpToPx(customLogo.widthDp),
                MapView.dpToPx(customLogo.heightDp)
            )
        } else {
            // The built-in logo sizes itself, so this frame wraps its content.
            addView(InternalMapsSdkLogo(context, logoParams))
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        // Elevation lifts the logo above sibling views with lower elevation.
        elevation = resources.getDimension(R.dimen.view_elevation)
        this.layoutParams = layoutParams
    }
}
