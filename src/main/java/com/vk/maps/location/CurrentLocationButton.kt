/*
 * Shows the current-location control as an image button whose background and icon drawables depend
 * on a theme-autoswitch attribute and the system night mode. The constructor reads that attribute
 * first, because getResourceForDarkMode needs it. It then sets the background, elevation and
 * wrap-content layout params, and starts with the Free icon. setMode swaps the icon for each
 * MapMode, and onMeasure fixes the size from dimension resources.
 */
package com.vk.maps.location

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageButton
import com.vk.maps.R

class CurrentLocationButton(
    context: Context,
    attrs: AttributeSet
) : AppCompatImageButton(context, attrs) {

    private val isThemeAutoswitchEnabled: Boolean

    // region init
    init {
        scaleType = ImageView.ScaleType.CENTER

        val attributes = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.CurrentLocationView,
            0,
            0
        )

        // Defaults to true when the attribute is absent, so the themed drawables are chosen
        // regardless of night mode.
        isThemeAutoswitchEnabled = attributes.getBoolean(R.styleable.CompassView_vkMaps_isThemeAutoswitchEnabled, true)

        setBackgroundResource(getResourceForDarkMode(
            R.drawable.ic_transparent_oval_default,
            R.drawable.ic_transparent_oval
        ))

        // The styled attributes must not be read after recycling, so every getBoolean call has to
        // come before this line.
        attributes.recycle()

        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        elevation = resources.getDimension(R.dimen.view_elevation)
        layoutParams = params

        // Starts with the black icon, the same one setMode shows for Free.
        setMode(MapMode.Free)
    }
    // endregion

    // region overrides / implements
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = resources.getDimensionPixelSize(R.dimen.button_width)
        val h = resources.getDimensionPixelSize(R.dimen.button_height)

        // The parent's measure specs are ignored, so layout width and height values never change
        // the button's size.
        setMeasuredDimension(w, h)
    }
    // endregion

    // region public members
    fun setMode(mode: MapMode) {
        val drawableIdBlue = getResourceForDarkMode(
                R.drawable.ic_my_position_blue_default,
                R.drawable.ic_my_position_blue
        )
        val drawableIdGray = getResourceForDarkMode(
                R.drawable.ic_my_position_gray_default,
                R.drawable.ic_my_position_gray
        )
        val drawableIdBlack = getResourceForDarkMode(
                R.drawable.ic_my_position_black_default,
                R.drawable.ic_my_position_black
        )
        // Free shows black, FollowLocation gray and FollowBearingAndLocation blue, each in its
        // themed or default variant.
        when (mode) {
            MapMode.Free -> setImageResource(drawableIdBlack)
            MapMode.FollowLocation -> setImageResource(drawableIdGray)
            MapMode.FollowBearingAndLocation -> setImageResource(drawableIdBlue)
        }
    }
    // endregion

    // region private members
    private fun getResourceForDarkMode(defaultResource: Int, themedResource: Int): Int {
        // Masking keeps only the night bits of uiMode, so other uiMode flags cannot affect the
        // comparison below.
        val nightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        // The "_default" resource only when autoswitch is off and the system is in night mode;
        // otherwise the themed one.
        return if (isThemeAutoswitchEnabled || nightMode != Configuration.UI_MODE_NIGHT_YES) themedResource else defaultResource
    }
    // endregion
}
