/*
 * Transparent view that turns vertical drag gestures into scroll amounts delivered through
 * onScroll. A GestureDetector drives a shared VelocityTracker. The tracker is obtained on the
 * first down, updated and sampled on each scroll, and recycled when the gesture ends with up or
 * cancel. Only vertical velocity is used; it is scaled down and reported only when its magnitude
 * passes a small threshold.
 */
package com.vk.maps.zoom

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import androidx.annotation.RequiresApi
import kotlin.math.abs

class InvisibleScrollView : View {

    // Constructor

    constructor(context: Context): super(context) {
        // Being long-clickable makes the base onTouchEvent consume events, so the rest of the
        // gesture keeps reaching this view.
        isLongClickable = true
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        isLongClickable = true
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int): super(context, attrs, defStyle) {
        isLongClickable = true
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int, defStyleRes: Int): super(context, attrs, defStyle, defStyleRes) {
        isLongClickable = true
    }

    // Properties

    var onScroll: (Float) -> Unit = { }
    /**
     * Non-null only between a claimed down and the matching up or cancel; its presence also
     * decides whether onScroll consumes events.
     */
    private var velocityTracker: VelocityTracker? = null

    // Gesture Detector

    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {

        override fun onDown(e: MotionEvent): Boolean {
            // Returns true only when a new tracker is created; a down that arrives while a tracker
            // still exists is not claimed, and the existing tracker is kept.
            var isNeeded = false
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain()
                velocityTracker?.addMovement(e)
                isNeeded = true
            }

            return isNeeded
        }

        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // With no tracker (no claimed down), the scroll is not consumed and nothing is
            // reported.
            return velocityTracker?.let { tracker ->
                tracker.addMovement(e2)
                // A unit of 1000 ms gives velocity in pixels per second.
                tracker.computeCurrentVelocity(UNITS_MS)

                // Example: a yVelocity of 2000 px/s gives dy = 0.1, which is reported; 10 px/s
                // gives 0.0005 and is dropped, so only speeds above 20 px/s reach onScroll.
                val dy = tracker.yVelocity * SCROLL_COEFFICIENT
                if (abs(dy) > SCROLL_DELTA) {
                    onScroll(dy)
                }

                true
            } ?: false
        }

    }

    private val gestureDetector: GestureDetector = GestureDetector(context, gestureListener)

    // Touch

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (gestureDetector.onTouchEvent(event)) {
            true
        } else {
            // When the detector did not consume the event, an up or cancel ends the gesture; the
            // tracker is recycled and cleared so the next down obtains a fresh one.
            if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                velocityTracker?.let { tracker ->
                    tracker.recycle()
                    velocityTracker = null
                    // Returns from onTouchEvent itself, skipping super whenever a tracker was
                    // released.
                    return true
                }
            }

            super.onTouchEvent(event)
        }
    }

    companion object {

        const val SCROLL_DELTA = 0.001
        const val SCROLL_COEFFICIENT = 0.00005f
        const val UNITS_MS = 1000

    }

}
