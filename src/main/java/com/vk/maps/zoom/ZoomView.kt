/*
 * Frame layout that hosts plus and minus zoom buttons inflated from a layout. It forwards their
 * clicks to assignable callbacks and lets callers enable or disable each button. The constructor
 * reads a theme auto-switch attribute that defaults to true. onFinishInflate then looks up both
 * buttons, wires their listeners and keeps references for the disable methods. When auto-switch is
 * off and the system is in night mode, each button is given the default background and image
 * resources.
 */
package com.vk.maps.zoom

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageButton
import com.vk.maps.R

class ZoomView : FrameLayout {

    private var minus: View? = null
    private var plus: View? = null
    private val isThemeAutoswitchEnabled: Boolean

    var onPlusButtonClicked: () -> Unit = { }
    var onMinusButtonClicked: () -> Unit = { }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        inflate(context, R.layout.zoom_view_native, this)

        // The attribute is read from the CompassView styleable; when it is absent, auto-switch
        // counts as enabled.
        context.theme.obtainStyledAttributes(attrs, R.styleable.CompassView, 0, 0).apply {
            isThemeAutoswitchEnabled = getBoolean(R.styleable.CompassView_vkMaps_isThemeAutoswitchEnabled, true)
            recycle()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<View>(R.id.plus).apply {
            setOnClickListener { onPlusButtonClicked() }

            if (!isThemeAutoswitchEnabled) {
                // Infix and binds tighter than ==, so the masked night bits of uiMode are compared
                // with UI_MODE_NIGHT_YES.
                val isSystemDarkThemeEnabled =
                    resources.configuration.uiMode and
                        Configuration.UI_MODE_NIGHT_MASK ==
                        Configuration.UI_MODE_NIGHT_YES

                if (isSystemDarkThemeEnabled) {
                    setBackgroundResource(R.drawable.ic_background_plus_default)
                    (this as AppCompatImageButton).setImageResource(R.drawable.ic_plus_selector_default)
                }
            }

            // Stored so disablePlus can reach the button; until onFinishInflate has run, both
            // references are null and the disable calls do nothing.
            plus = this
        }

        findViewById<View>(R.id.minus).apply {
            setOnClickListener { onMinusButtonClicked() }

            if (!isThemeAutoswitchEnabled) {
                val isSystemDarkThemeEnabled =
                    resources.configuration.uiMode and
                        Configuration.UI_MODE_NIGHT_MASK ==
                        Configuration.UI_MODE_NIGHT_YES

                if (isSystemDarkThemeEnabled) {
                    setBackgroundResource(R.drawable.ic_background_minus_default)
                    (this as AppCompatImageButton).setImageResource(R.drawable.ic_minus_selector_default)
                }
            }

            minus = this
        }
    }

    /**
     * The flag is inverted: passing true disables the button.
     */
    fun disablePlus(disabled: Boolean) {
        plus?.isEnabled = !disabled
    }

    fun disableMinus(disabled: Boolean) {
        minus?.isEnabled = !disabled
    }

}
