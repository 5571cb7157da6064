/*
 * Shows a compass built from two rotating images: an arrow and a background. setMapMode picks
 * their drawables from the map mode and the theme settings. The handle methods are fed map events,
 * clicks, bearing updates and map rotation. They share mapMode and backgroundRotation, the last
 * map angle applied. That angle decides whether the arrow animates and which angle it follows in
 * Free mode.
 */
package com.vk.maps.compass

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.widget.FrameLayout
import com.vk.maps.R
import com.vk.maps.data.MapEvent
import com.vk.maps.data.internal.NativeMapEvent
import com.vk.maps.data.internal.NativeMapEventType
import com.vk.maps.location.MapMode
import kotlin.math.abs

internal class CompassView : FrameLayout {

    private val arrowView : PhysicalRotationView
    private val backgroundView : PhysicalRotationView
    /**
     * Zero means no map rotation has been recorded. Resetting the background image to 0 elsewhere
     * does not change this field.
     */
    private var backgroundRotation = 0F
    private var mapMode : MapMode = MapMode.Free
    private val isThemeAutoswitchEnabled: Boolean

    constructor(context: Context, attrs : AttributeSet) : super(context, attrs) {
        inflate(context, R.layout.compass_view_native, this)
        arrowView = findViewById(R.id.arrow)
        backgroundView = findViewById(R.id.background)
        val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.CompassView, 0, 0)
        // Defaults to true when the XML attribute is absent.
        isThemeAutoswitchEnabled = attributes.getBoolean(R.styleable.CompassView_vkMaps_isThemeAutoswitchEnabled, true)
        attributes.recycle()
        // Sets the initial drawables. Without this call, both images would have none until the
        // first mode change.
        setMapMode(MapMode.Free)
    }

    private fun rotateArrow(bearing : Float) {
        // The arrow animates only while no map rotation is recorded.
        arrowView.rotationUpdate(bearing, backgroundRotation == 0f)
    }

    private fun rotateBackground(bearing: Float, animated : Boolean = false) {
        backgroundView.rotationUpdate(bearing, animated)
    }

    fun setMapMode(mode : MapMode) {
        this.mapMode = mode
        // `and` binds tighter than `!=`, so this compares the masked night bits. The
        // default-suffixed images are used only when autoswitch is off and night mode is on.
        if (isThemeAutoswitchEnabled || resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK != Configuration.UI_MODE_NIGHT_YES) {
            if (mode == MapMode.FollowBearingAndLocation) {
                arrowView.setImageResource(R.drawable.ic_comp_arrow_blue)
                backgroundView.setImageResource(R.drawable.ic_compass_background_blue)
            } else {
                arrowView.setImageResource(R.drawable.ic_comp_arrow_black)
                backgroundView.setImageResource(R.drawable.ic_compass_background_black)
            }
        } else {
            if (mode == MapMode.FollowBearingAndLocation) {
                arrowView.setImageResource(R.drawable.ic_comp_arrow_blue_default)
                backgroundView.setImageResource(R.drawable.ic_compass_background_blue_default)
            } else {
                arrowView.setImageResource(R.drawable.ic_comp_arrow_black_default)
                backgroundView.setImageResource(R.drawable.ic_compass_background_black_default)
            }
            backgroundView.setBackgroundResource(R.drawable.ic_transparent_oval_default)
        }
    }

    fun handleMapEvent(nativeMapEvent: NativeMapEvent, currentMode: MapMode) {
        // Only gesture-driven camera moves update the mode and its images.
        if (nativeMapEvent.type == NativeMapEventType.CameraMove &&
                nativeMapEvent.reason == MapEvent.CameraMovingReason.Gesture) {
            setMapMode(currentMode)
        }
    }

    /**
     * User can click on compass to return map and direction to default state.
     */
    fun handleCompassClick(externalAction: () -> Unit) {
        // Clicks are ignored while following both bearing and location.
        if (mapMode != MapMode.FollowBearingAndLocation) {
            externalAction()
            rotateBackground(0F)
        }
    }

    /**
     * Any mode other than these three leaves the arrow unchanged.
     */
    fun handleBearingUpdate(mode: MapMode, bearingDegrees: Double) {
        if (mode == MapMode.FollowBearingAndLocation) {
            rotateArrow(0F)
        } else if (mode == MapMode.FollowLocation) {
            rotateArrow(bearingDegrees.toFloat())
        } else if (mode == MapMode.Free) {
            if (backgroundRotation == 0f) {
                rotateArrow(bearingDegrees.toFloat())
            }  else {
                rotateArrow(backgroundRotation)
            }
        }
    }

    fun handleMyLocationBtnClick(newMode : MapMode, externalAction : () -> Unit) {
        setMapMode(newMode)
        externalAction()
        rotateBackground(0F)
    }

    fun handleMapRotation(angle: Float) {
        // For example, from 10 to 60 the delta is 50, above ANGLE_DELTA, so the move animates.
        // From 10 to 10.05 the delta is 0.05, so nothing happens. The delta does not wrap, so 359
        // to 1 gives 358 and also animates.
        val delta = abs(angle - backgroundRotation)
        if (delta > 0.1) {
            backgroundRotation = angle
            rotateBackground(angle, delta > ANGLE_DELTA)
            // While following both bearing and location, the arrow stays as handleBearingUpdate
            // set it.
            if (mapMode != MapMode.FollowBearingAndLocation) {
                rotateArrow(backgroundRotation)
            }
        }
    }

    companion object {
        const val ANGLE_DELTA = 40f
    }
}
