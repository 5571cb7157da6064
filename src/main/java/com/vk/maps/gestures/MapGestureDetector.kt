/*
 * Turns raw Android touch events into map camera changes: one-finger drags, two-finger pan, zoom
 * and rotate, two-finger vertical pitch, a one-finger double tap (zoom in, or tap-then-drag zoom),
 * a quick two-finger tap (zoom out) and a fling on release. onTouchEvent routes each masked action
 * to a handler. The handlers update the fingers list and many per-gesture fields, then drive the
 * state holder through moveCamera, zoomIn, zoomOut, changePitch and the bridge's
 * startCameraInertia. Down and pointer-down capture start positions that later moves measure
 * against, and moves apply step-by-step changes. Up, pointer-up and cancel reset state, and a
 * VelocityTracker obtained on each down feeds both drag-zoom and the fling.
 */
package com.vk.maps.gestures

import android.view.MotionEvent
import android.view.VelocityTracker
import com.vk.maps.MapView
import com.vk.maps.MapViewStateHolder
import com.vk.maps.data.MapEvent
import com.vk.maps.data.PointF
import com.vk.maps.zoom.InvisibleScrollView
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Holds the state holder only weakly, so the detector does not keep it reachable; handlers that
 * need it return true without acting once it has been collected.
 */
class MapGestureDetector(private val weakViewStateHolder: WeakReference<MapViewStateHolder>) {

    private companion object {
        /**
         * Threshold in px for the summed vertical travel that detectPitch collects; pitch mode
         * starts once currentPitchDetectionDelta reaches it.
         */
        private val MIN_PITCH_DETECTION_DELTA = MapView.dpToPxF(200.0f)

        /**
         * Pitch, in degrees, reached when the fingers' average vertical travel from their landing
         * points equals one sixth of the view height; calculatePitch scales linearly from there.
         */
        private const val MAX_PITCH_DEGREE = 60

        /**
         * Window in ms used three ways: between the two downs of a double tap, between the second
         * down and its up, and between the second finger landing and lifting for a two-finger tap.
         */
        private const val MAX_DOUBLE_TAP_DIFF_MS = 500L

        /**
         * Per-axis limit, converted to px when used, between the positions of the two downs of a
         * double tap.
         */
        private const val MAX_DOUBLE_TAP_DIFF_DP = 60

        /**
         * In px of finger-distance change between two consecutive moves.
         */
        private const val SCALING_DETECTION_THRESHOLD = 10

        /**
         * In degrees of total angle since the second finger landed, as returned by
         * angleBetweenLines.
         */
        private const val ROTATING_DETECTION_THRESHOLD = 10
    }

    /**
     * A down position with its wall-clock time in ms, used to pair the two downs of a double tap.
     */
    private data class TapAndTime(val x: Float, val y: Float, val time: Long)

    /**
     * Up to two tracked fingers; the second is null when one is down, both are null when none are.
     */
    private data class LastTwoFingers(val firstFinger: Finger?, val secondFinger: Finger?)

    /**
     * Pointer id with its last known position; point is replaced on every move that passes the
     * slop check.
     */
    internal data class Finger(val id: Int, var point: PointF)

    private sealed interface PitchDirection {
        object Up : PitchDirection
        object Down : PitchDirection
    }

    /**
     * Slop: while useFingerOffset is set, moves whose larger axis offset from the down point
     * (prevX, prevY) is below this are dropped, so jitter neither starts a drag nor cancels a
     * pending double tap.
     */
    private val fingerOffsetDeltaMax = MapView.dpToPx(10) // px
    /**
     * Landing positions of the fingers, set on down and pointer-down and not updated by moves, so
     * angle, pitch and pitch detection all measure total change since landing.
     */
    private var previousFirstPoint = PointF(0f, 0f)
    private var previousSecondPoint = PointF(0f, 0f)
    /**
     * Distance between the fingers at the previous move; starts at 1 and is reset to 1 so the
     * first ratio never divides by zero.
     */
    private var previousPointsDistance = 1f
    private var isRotating = false
    private var isScaling = false
    private var previousPitch = 0f
    private var isPitchInProgress = false
    /**
     * Summed vertical travel of the first finger while both fingers move the same way; reset to 0
     * when they disagree or fewer than two fingers remain.
     */
    private var currentPitchDetectionDelta = 0f
    private var previousAngle = 0f
    private var lastRotation = 0f
    private var prevX = 0f
    private var prevY = 0f
    /**
     * Position of the previous scroll step; null means the next move only records a position
     * instead of moving the camera, which avoids a jump after the finger count changes.
     */
    private var lastTouchX: Float? = null
    private var lastTouchY: Float? = null
    /**
     * Focus and time of the last two-finger move, used to derive zoom and rotation velocities; a
     * non-null focus makes startInertia include zoom and rotation in the fling.
     */
    private var lastZoomAndRotationFocus: PointF? = null
    private var lastZoomAndRotationTime: Long? = null
    private var isScaleFlingCalled: Boolean = false
    private var lastScaleFlingCalledTime: Long? = null
    /**
     * Set once a one-finger scroll has run; it keeps the two-finger focus on the first finger
     * instead of the midpoint until the last finger lifts or the touch is cancelled.
     */
    private var previousWasOneFinger = false
    private var velocityTracker: VelocityTracker? = null
    private var lastZoomVelocity: Float = 0f
    private var lastRotationVelocity: Float = 0f
    /**
     * Armed by a second down within the double-tap time and distance; while set, moves zoom by
     * vertical speed instead of panning.
     */
    private var oneFingerDoubleTapToScale: Boolean = false
    private var oneFingerDownTimeFirst: TapAndTime? = null
    private var oneFingerDownTimeSecond: TapAndTime? = null
    /**
     * Time the second finger landed; set only when the list reaches two fingers.
     */
    private var twoFingersDownTime: Long? = null
    private var useFingerOffset = false
    /**
     * Cleared by tap zooms, drag-zoom and pitch steps so onUp skips the fling; set again at the
     * end of onUp and in onCancel.
     */
    private var enableInertia = true
    /**
     * Makes the first camera move of a gesture report phase Began and later ones Changed; cleared
     * on each down.
     */
    private var changedInCurrentGesture: Boolean = false
    /**
     * Tracked fingers in landing order; onPointerDown stops adding at two.
     */
    private val fingers = arrayListOf<Finger>()

    /**
     * Every branch returns true, so the view consumes all events, including actions not handled
     * here.
     */
    fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                onDown(event)
            }
            MotionEvent.ACTION_UP -> {
                onUp(event)
            }
            MotionEvent.ACTION_CANCEL -> {
                onCancel(event)
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                onPointerDown(event)
            }
            MotionEvent.ACTION_POINTER_UP -> {
                onPointerUp(event)
            }
            MotionEvent.ACTION_MOVE -> {
                onMove(event)
            }
            else -> {
                true
            }
        }
    }

    private fun onDown(event: MotionEvent): Boolean {
        // Arms the slop check and records the down point it measures from; any leftover tracker is
        // recycled and a fresh one receives this event.
        useFingerOffset = true
        changedInCurrentGesture = false
        prevX = event.x
        prevY = event.y
        velocityTracker?.recycle()
        velocityTracker = VelocityTracker.obtain()
        velocityTracker?.addMovement(event)

        // If the pointer data cannot be read the finger is not tracked, though the tracker has
        // already been reset.
        val finger = createFinger(event) ?: return true
        fingers.add(finger)
        // Runs after the add so the single-finger check in detectOneFingerDoubleTapDown passes.
        detectOneFingerDoubleTapDown(event)

        getLastTwoFingers().firstFinger?.point?.let {
            previousFirstPoint = it
        }

        return true
    }

    private fun onPointerDown(event: MotionEvent): Boolean {
        // A second finger turns the slop check off until the next down.
        useFingerOffset = false

        // A third or later finger is ignored entirely, not even added to the velocity tracker.
        if (fingers.size == 2) return true

        velocityTracker?.addMovement(event)

        val finger = createFinger(event) ?: return true
        fingers.add(finger)
        if (fingers.size == 2) {
            // Set current time, for detect only after second finger was added (not the first)
            twoFingersDownTime = System.currentTimeMillis()
        }

        // Captures the landing points that angleBetweenLines, detectPitch and calculatePitch
        // measure from.
        getLastTwoFingers().let { lastTwoFingers ->
            lastTwoFingers.firstFinger?.point?.let { pointF ->
                previousFirstPoint = pointF
            }
            lastTwoFingers.secondFinger?.point?.let { pointF ->
                previousSecondPoint = pointF
            }
        }

        // Starting distance for the first scale ratio; fingers at (100, 100) and (400, 500) give
        // 500.
        previousPointsDistance = sqrt(
            (previousSecondPoint.x - previousFirstPoint.x).toDouble()
                .pow(2) + (previousSecondPoint.y - previousFirstPoint.y).toDouble()
                .pow(2)
        ).toFloat()

        return true
    }

    private fun onMove(event: MotionEvent): Boolean {
        // Largest axis offset from the down point, not from the previous move.
        val maxDelta = max(abs(event.x - prevX), abs(event.y - prevY))
        if (useFingerOffset && maxDelta < fingerOffsetDeltaMax) {
            return true
        }
        velocityTracker?.addMovement(event)

        var currentAngle: Float
        var rotation: Float

        val viewStateHolder = weakViewStateHolder.get() ?: return true
        // Any move past the slop ends double-tap tracking, so tap-then-drag zooms by dragging but
        // no discrete zoom-in runs on up.
        oneFingerDownTimeFirst = null
        oneFingerDownTimeSecond = null

        for (finger in fingers) {
            // Each finger is re-read by id; a pointer the event cannot supply keeps its old
            // position.
            val pointerIndex = event.findPointerIndex(finger.id)
            val x = getX(event, pointerIndex) ?: continue
            val y = getY(event, pointerIndex) ?: continue
            finger.point = PointF(x, y)
        }

        // Drag-zoom after a double tap: a Y velocity (scaled by SCROLL_COEFFICIENT) above
        // SCROLL_DELTA zooms at once by half its value, moving down (positive Y) zooming in and
        // moving up zooming out; returning here skips panning.
        if (viewStateHolder.zoomGesturesEnabled && oneFingerDoubleTapToScale) {
            velocityTracker?.let { velTrack ->
                velTrack.computeCurrentVelocity(InvisibleScrollView.UNITS_MS)
                val velY = velTrack.yVelocity * InvisibleScrollView.SCROLL_COEFFICIENT
                if (abs(velY) > InvisibleScrollView.SCROLL_DELTA) {
                    if (velY > 0) {
                        viewStateHolder.zoomIn(
                            levelChange = velY * 0.5f,
                            durationMs = 0,
                            reason = MapEvent.CameraMovingReason.Gesture,
                        )
                    } else {
                        viewStateHolder.zoomOut(
                            levelChange = velY * -0.5f,
                            durationMs = 0,
                            reason = MapEvent.CameraMovingReason.Gesture,
                        )
                    }
                }
            }
            // A drag-zoom must not turn into a fling when the finger lifts.
            enableInertia = false
            return true
        }

        val lastTwoFingers = getLastTwoFingers()
        val lastTwoFingersPair = Pair(lastTwoFingers.firstFinger?.point, lastTwoFingers.secondFinger?.point)

        // Pair equality picks the case: no fingers does nothing, a point with no second one
        // scrolls with one finger, anything else is a two-finger move.
        when (lastTwoFingersPair) {
            Pair(null, null) -> return true
            Pair(lastTwoFingers.firstFinger?.point, null) -> {
                scrollByOneFinger(
                    viewStateHolder = viewStateHolder,
                    coordinate = lastTwoFingers.firstFinger!!.point,
                )
            }
            else -> {
                val firstPoint = PointF(lastTwoFingers.firstFinger!!.point.x, lastTwoFingers.firstFinger.point.y)
                val secondPoint = PointF(lastTwoFingers.secondFinger!!.point.x, lastTwoFingers.secondFinger.point.y)
                // Detection only runs before pitch, scale or rotation has taken over, so these
                // gestures exclude each other.
                if (viewStateHolder.pitchGesturesEnabled && !isPitchInProgress && !isScaling && !isRotating) {
                    detectPitch(firstPoint = firstPoint, secondPoint = secondPoint)
                }
                if (viewStateHolder.pitchGesturesEnabled && !isScaling && !isRotating && currentPitchDetectionDelta >= MIN_PITCH_DETECTION_DELTA) {
                    isPitchInProgress = true
                }
                if (isPitchInProgress) {
                    // Direction is judged against the landing points: Up only when both fingers
                    // are above where they landed.
                    val pitchDirection = if (firstPoint.y < previousFirstPoint.y && secondPoint.y < previousSecondPoint.y) {
                        PitchDirection.Up
                    } else {
                        PitchDirection.Down
                    }
                    // newPitch is the total since the fingers landed, so only its change since the
                    // last move is applied; with a 1200 px view, 20 px then 30 px of upward travel
                    // give 6 then 9 degrees, applying 6 and then 3.
                    val newPitch = calculatePitch(pitchDirection = pitchDirection, firstPoint = firstPoint, secondPoint = secondPoint)
                    viewStateHolder.changePitch((newPitch - previousPitch).toDouble())
                    previousPitch = newPitch
                    enableInertia = false
                    return true
                } else {
                    // Total angle since the second finger landed, between -180 and 180.
                    currentAngle = angleBetweenLines(firstPoint, secondPoint)
                    val currentPointsDistance = sqrt(
                        (secondPoint.x - firstPoint.x).toDouble()
                            .pow(2) + (secondPoint.y - firstPoint.y).toDouble()
                            .pow(2)
                    ).toFloat()
                    // Ratio to the previous move, not to the start: 200 px then 220 px gives 1.1.
                    val scaleUnrounded: Float =
                        currentPointsDistance / previousPointsDistance
                    val focusX = if (previousWasOneFinger) {
                        firstPoint.x
                    } else {
                        (firstPoint.x + secondPoint.x) / 2f
                    }
                    val focusY = if (previousWasOneFinger) {
                        firstPoint.y
                    } else {
                        (firstPoint.y + secondPoint.y) / 2f
                    }
                    // Bearing negated, read once per move; the change between moves becomes the
                    // rotation velocity.
                    rotation = -viewStateHolder.bearing.toFloat()
                    val time = System.currentTimeMillis()
                    // Velocities need an earlier two-finger move, so the first move only stores
                    // its time; a zero duration clears them instead of dividing by zero. A scale
                    // of 1.1 over 16 ms gives 1000 × log2(1.1) / 16 ≈ 8.6 per second.
                    lastZoomAndRotationTime?.let {
                        val duration = time - it
                        if (duration == 0L) {
                            lastZoomAndRotationFocus = null
                            lastZoomVelocity = 0f
                            lastRotationVelocity = 0f
                        } else {
                            lastZoomAndRotationFocus = PointF(focusX, focusY)
                            lastZoomVelocity = 1000 * log2(scaleUnrounded) / duration.toFloat()
                            lastRotationVelocity = 1000 * (rotation - lastRotation) / duration.toFloat()
                        }
                    }
                    // The threshold is in px of distance change between consecutive moves; once
                    // set, isScaling stays true until the last finger lifts.
                    if (abs(currentPointsDistance - previousPointsDistance) >= SCALING_DETECTION_THRESHOLD) {
                        isScaling = true
                    }
                    // Unlike scaling, this compares the total angle since landing, so a slow twist
                    // also counts once it reaches 10 degrees.
                    if (abs(currentAngle) >= ROTATING_DETECTION_THRESHOLD) {
                        isRotating = true
                    }
                    // The rotation passed on is the change since the previous move;
                    // scrollByTwoFingers drops rotation and scale until their flags are set.
                    scrollByTwoFingers(
                        viewStateHolder = viewStateHolder,
                        focusX = focusX,
                        focusY = focusY,
                        angleRotation = currentAngle - previousAngle,
                        scale = scaleUnrounded
                    )
                    // Stored after the camera move so the next move measures its deltas from this
                    // one.
                    lastZoomAndRotationTime = time
                    lastRotation = rotation
                    previousAngle = currentAngle
                    previousPointsDistance = currentPointsDistance
                }
            }
        }
        return true
    }

    private fun onUp(event: MotionEvent): Boolean {
        useFingerOffset = false
        velocityTracker?.addMovement(event)

        fingers.clear()
        previousPitch = 0f
        previousAngle = 0f
        lastTouchX = null
        lastTouchY = null
        previousPointsDistance = 1f
        previousWasOneFinger = false
        oneFingerDoubleTapToScale = false

        val viewStateHolder = weakViewStateHolder.get() ?: return true
        // Runs before the tap records are cleared below, since it reads both downs.
        detectOneFingerDoubleTapUp(viewStateHolder = viewStateHolder)

        resetScaleAndRotationState(viewStateHolder)
        // A completed pair is cleared so the next tap starts a new pair; a lone first tap is kept
        // for the next down.
        val oneFingerDoubleTap = oneFingerDownTimeFirst != null && oneFingerDownTimeSecond != null
        if (oneFingerDoubleTap) {
            oneFingerDownTimeFirst = null
            oneFingerDownTimeSecond = null
        }
        // startInertia hands inertiaState to the bridge before resetInertiaState zeroes the stored
        // copy.
        if (enableInertia) {
            startInertia(viewStateHolder = viewStateHolder)
            resetInertiaState(viewStateHolder)
        }
        enableInertia = true
        isScaling = false
        isRotating = false
        lastZoomAndRotationFocus = null
        lastZoomAndRotationTime = null
        return true
    }

    private fun onPointerUp(event: MotionEvent): Boolean {
        useFingerOffset = false
        velocityTracker?.addMovement(event)

        // A null id matches no finger, so nothing is removed.
        val pointerId = getPointerId(event)
        fingers.removeIf { it.id == pointerId }

        // Pitch needs two fingers, so it stops as soon as one lifts.
        if (fingers.size < 2) {
            isPitchInProgress = false
            currentPitchDetectionDelta = 0f
        }

        // Clearing the last position makes the next move only record one, so the remaining finger
        // does not jump the camera from the old focus; distance and angle restart likewise.
        lastTouchX = null
        lastTouchY = null
        previousPointsDistance = 1f
        previousAngle = 0f

        val viewStateHolder = weakViewStateHolder.get() ?: return true

        // Runs after the removal so its single-finger check sees the one finger left.
        detectTwoFingersSingleTap(viewStateHolder = viewStateHolder)
        resetScaleAndRotationState(viewStateHolder)
        resetInertiaState(viewStateHolder)

        return true
    }

    private fun onCancel(event: MotionEvent): Boolean {
        // Abandons the touch: the tracker is dropped without a fling, and tap, pitch and finger
        // state are cleared.
        useFingerOffset = false

        velocityTracker?.addMovement(event)

        fingers.clear()
        velocityTracker?.recycle()
        velocityTracker = null

        previousPitch = 0f
        isPitchInProgress = false
        currentPitchDetectionDelta = 0f
        previousAngle = 0f
        lastTouchX = null
        lastTouchY = null
        previousWasOneFinger = false

        oneFingerDoubleTapToScale = false
        enableInertia = true
        oneFingerDownTimeFirst = null
        oneFingerDownTimeSecond = null
        twoFingersDownTime = null
        previousPointsDistance = 1f

        val viewStateHolder = weakViewStateHolder.get() ?: return true
        resetScaleAndRotationState(viewStateHolder)
        resetInertiaState(viewStateHolder)

        return true
    }

    private fun getPointerId(event: MotionEvent): Int? {
        // Pointer id of the finger that caused the action; any exception becomes null.
        return try {
            event.getPointerId(event.actionIndex)
        } catch (e: Throwable) {
            null
        }
    }

    private fun getX(event: MotionEvent, pointerIndex: Int): Float? {
        // Any failure reading the coordinate returns null, so callers skip that finger.
        return try {
            event.getX(pointerIndex)
        } catch (e: Throwable) {
            null
        }
    }

    private fun getY(event: MotionEvent, pointerIndex: Int): Float? {
        return try {
            event.getY(pointerIndex)
        } catch (e: Throwable) {
            null
        }
    }

    private fun angleBetweenLines(initialPoint: PointF, currentPoint: PointF): Float {
        return ((atan2(
            previousSecondPoint.y - previousFirstPoint.y,
            previousSecondPoint.x - previousFirstPoint.x
        )
                - atan2(
            currentPoint.y - initialPoint.y,
            currentPoint.x - initialPoint.x)
        ).let {
            Math.toDegrees(it.toDouble()).toFloat()
        } % 360).let {
            if (it < -180) {
                it + 360
            } else if (it > 180) {
                it - 360
            } else {
                it
            }
        }
    }

    private fun detectPitch(firstPoint: PointF, secondPoint: PointF) {
        // The first finger's offset from its landing point is added on every move, so the total
        // grows with both distance and the number of move events; any move where the fingers
        // disagree restarts it at 0.
        when {
            // if both fingers move up
            firstPoint.y < previousFirstPoint.y && secondPoint.y < previousSecondPoint.y -> {
                currentPitchDetectionDelta += (previousFirstPoint.y - firstPoint.y)
            }
            // if both fingers move down
            firstPoint.y > previousFirstPoint.y && secondPoint.y > previousSecondPoint.y -> {
                currentPitchDetectionDelta += (firstPoint.y - previousFirstPoint.y)
            }
            else -> {
                currentPitchDetectionDelta = 0f
            }
        }
    }

    private fun calculatePitch(pitchDirection: PitchDirection, firstPoint: PointF, secondPoint: PointF): Float {
        // Averages both fingers' vertical travel from landing and expresses it as a percent of one
        // sixth of the view height, then maps 100% to MAX_PITCH_DEGREE; returns 0 when the holder
        // is gone.
        val viewStateHolder = weakViewStateHolder.get() ?: return 0f
        val minSize = viewStateHolder.view.height / 6f
        val direction = when (pitchDirection) {
            PitchDirection.Up -> 1
            PitchDirection.Down -> -1
        }
        val averageDistance = (abs(firstPoint.y - previousFirstPoint.y) + abs(secondPoint.y - previousSecondPoint.y)) / 2f
        val percent = averageDistance * 100f / minSize
        return direction * MAX_PITCH_DEGREE * percent / 100f
    }

    private fun resetScaleAndRotationState(viewStateHolder: MapViewStateHolder) {
        // Leaves a neutral scale of 1 with zero rotation and focus in cameraState after a finger
        // lifts or the touch ends.
        viewStateHolder.cameraState = viewStateHolder.cameraState.copy(
            focusX = 0f,
            focusY = 0f,
            rotation = 0f,
            scale = 1f,
        )
    }

    private fun resetInertiaState(viewStateHolder: MapViewStateHolder) {
        // Zeroes every inertia velocity and the focus in the stored state.
        viewStateHolder.inertiaState = viewStateHolder.inertiaState.copy(
            translationXVelocity = 0f,
            translationYVelocity = 0f,
            focusX = 0f,
            focusY = 0f,
            rotationVelocity = 0.0,
            scaleVelocity = 0.0,
        )
    }

    private fun scrollByOneFinger(viewStateHolder: MapViewStateHolder, coordinate: PointF) {
        // The first call after a reset only records the position; later calls move the camera from
        // the previous position (End) to the current one (Move). With scrolling disabled zeros are
        // sent, but the phase still advances.
        lastTouchX?.let { lastTouchX ->
            lastTouchY?.let { lastTouchY ->
                val movePhase =
                    if (!changedInCurrentGesture) {
                        changedInCurrentGesture = true
                        MapEvent.CameraMovingPhase.Began
                    } else {
                        MapEvent.CameraMovingPhase.Changed
                    }

                viewStateHolder.apply {
                    moveCamera(
                        cameraState = cameraState.copy(
                            translationXMove = if (scrollGesturesEnabled) coordinate.x else 0f,
                            translationYMove = if (scrollGesturesEnabled) coordinate.y else 0f,
                            translationXEnd = if (scrollGesturesEnabled) lastTouchX else 0f,
                            translationYEnd = if (scrollGesturesEnabled) lastTouchY else 0f,
                        ),
                        phase = movePhase,
                    )
                }
            }
        }
        lastTouchX = coordinate.x
        lastTouchY = coordinate.y
        // Marks the touch as scrolled by one finger, which pins a later two-finger focus to the
        // first finger.
        previousWasOneFinger = true
    }

    private fun scrollByTwoFingers(
        viewStateHolder: MapViewStateHolder,
        focusX: Float,
        focusY: Float,
        angleRotation: Float,
        scale: Float
    ) {
        // Same stepping as scrollByOneFinger but with the focus; rotation goes through only while
        // isRotating and scale only while isScaling, otherwise 0 and 1.
        lastTouchX?.let { lastTouchX ->
            lastTouchY?.let { lastTouchY ->
                val movePhase = if (!changedInCurrentGesture) {
                    changedInCurrentGesture = true
                    MapEvent.CameraMovingPhase.Began
                } else {
                    MapEvent.CameraMovingPhase.Changed
                }

                viewStateHolder.apply {
                    moveCamera(
                        cameraState = cameraState.copy(
                            translationXMove = if (viewStateHolder.scrollGesturesEnabled) focusX else 0f,
                            translationYMove = if (viewStateHolder.scrollGesturesEnabled) focusY else 0f,
                            translationXEnd = if (viewStateHolder.scrollGesturesEnabled) lastTouchX else 0f,
                            translationYEnd = if (viewStateHolder.scrollGesturesEnabled) lastTouchY else 0f,
                            focusX = if (viewStateHolder.zoomGesturesEnabled || viewStateHolder.rotateGesturesEnabled) focusX else 0f,
                            focusY = if (viewStateHolder.zoomGesturesEnabled || viewStateHolder.rotateGesturesEnabled) focusY else 0f,
                            rotation = if (viewStateHolder.rotateGesturesEnabled && isRotating) angleRotation else 0f,
                            scale = if (viewStateHolder.zoomGesturesEnabled && isScaling) scale else 1f,
                        ),
                        phase = movePhase,
                    )
                }
            }
        }
        lastTouchX = focusX
        lastTouchY = focusY
    }

    private fun startInertia(viewStateHolder: MapViewStateHolder) {
        // No tracker (after cancel or an earlier fling) means no fling.
        val velTrack = velocityTracker ?: return
        velTrack.computeCurrentVelocity(InvisibleScrollView.UNITS_MS)
        val velX = velTrack.xVelocity
        val velY = velTrack.yVelocity
        val velocity = sqrt(velX * velX + velY * velY) // pixels per second
        // A release slower than 10 dp per second gives no fling.
        val minSpeed = MapView.dpToPx(10f) // pixels per second
        // skip inertia if the gesture was too slow
        if (velocity < minSpeed) return

        // A two-finger move leaves a focus, so the fling carries zoom and rotation too; rotation
        // velocity is turned from degrees into radians with its sign flipped.
        lastZoomAndRotationFocus?.let {
            viewStateHolder.inertiaState = viewStateHolder.inertiaState.copy(
                translationXVelocity = if (viewStateHolder.scrollGesturesEnabled) velX else 0f,
                translationYVelocity = if (viewStateHolder.scrollGesturesEnabled) velY else 0f,
                focusX = if (viewStateHolder.zoomGesturesEnabled || viewStateHolder.rotateGesturesEnabled) it.x else 0f,
                focusY = if (viewStateHolder.zoomGesturesEnabled || viewStateHolder.rotateGesturesEnabled) it.y else 0f,
                rotationVelocity = if (viewStateHolder.rotateGesturesEnabled) {
                    -Math.toRadians(lastRotationVelocity.toDouble())
                } else 0.0,
                scaleVelocity = if (viewStateHolder.zoomGesturesEnabled) {
                    lastZoomVelocity.toDouble()
                } else 0.0,
            )
            viewStateHolder.mapViewBridge.startCameraInertia(viewStateHolder.inertiaState)
            isScaleFlingCalled = true
            lastScaleFlingCalledTime = System.currentTimeMillis()
        } ?: run {
            // One-finger release: only the translation velocities are written.
            viewStateHolder.inertiaState = viewStateHolder.inertiaState.copy(
                translationXVelocity = if (viewStateHolder.scrollGesturesEnabled) velX else 0f,
                translationYVelocity = if (viewStateHolder.scrollGesturesEnabled) velY else 0f,
            )
            viewStateHolder.mapViewBridge.startCameraInertia(viewStateHolder.inertiaState)
        }
        // Clears velocity and gesture flags and releases the tracker; the next onDown obtains a
        // new one.
        lastZoomAndRotationFocus = null
        lastZoomAndRotationTime = null
        lastZoomVelocity = 0f
        lastRotationVelocity = 0f
        isScaling = false
        isRotating = false
        velTrack.recycle()
        velocityTracker = null
    }

    /**
     * Only single-finger downs count: the first records a tap and the next records the second. If
     * the two are over 500 ms apart, the second becomes the first tap; if they are over 60 dp apart
     * on either axis, both are discarded. Otherwise oneFingerDoubleTapToScale is armed for the rest
     * of this touch.
     */
    private fun detectOneFingerDoubleTapDown(event: MotionEvent) {
        if (fingers.size != 1) return

        if (oneFingerDownTimeFirst == null) {
            oneFingerDownTimeFirst = TapAndTime(event.x, event.y, System.currentTimeMillis())
        } else {
            oneFingerDownTimeSecond = TapAndTime(event.x, event.y, System.currentTimeMillis())
        }

        if (oneFingerDownTimeFirst == null) oneFingerDownTimeSecond = null

        val firstDownTime = oneFingerDownTimeFirst ?: return
        val secondDownTime = oneFingerDownTimeSecond ?: return

        if (secondDownTime.time - firstDownTime.time > MAX_DOUBLE_TAP_DIFF_MS) {
            oneFingerDownTimeFirst = secondDownTime
            oneFingerDownTimeSecond = null
            return
        }

        val maxDiff = MapView.dpToPx(MAX_DOUBLE_TAP_DIFF_DP)
        val xDiff = abs(firstDownTime.x - secondDownTime.x)
        val yDiff = abs(firstDownTime.y - secondDownTime.y)

        if (xDiff > maxDiff || yDiff > maxDiff) {
            oneFingerDownTimeFirst = null
            oneFingerDownTimeSecond = null
            return
        }
        oneFingerDoubleTapToScale = true
    }

    private fun detectOneFingerDoubleTapUp(viewStateHolder: MapViewStateHolder) {
        // Completes a double tap on the second up: it must come within 500 ms of the second down
        // and pass the same 60 dp check, then zooms in half a level over 100 ms at
        // previousFirstPoint, the second down's position. A drag in between has already cleared
        // both records, so this only follows a still second tap.
        val firstDownTime = oneFingerDownTimeFirst ?: return
        val secondDownTime = oneFingerDownTimeSecond ?: return
        val now = System.currentTimeMillis()

        if (now - secondDownTime.time > MAX_DOUBLE_TAP_DIFF_MS) {
            oneFingerDownTimeFirst = null
            oneFingerDownTimeSecond = null
            return
        }

        val maxDiff = MapView.dpToPx(MAX_DOUBLE_TAP_DIFF_DP)
        val xDiff = abs(firstDownTime.x - secondDownTime.x)
        val yDiff = abs(firstDownTime.y - secondDownTime.y)

        if (xDiff > maxDiff || yDiff > maxDiff) {
            oneFingerDownTimeFirst = null
            oneFingerDownTimeSecond = null
            return
        }

        if (viewStateHolder.zoomGesturesEnabled) {
            viewStateHolder.zoomIn(
                focusX = previousFirstPoint.x,
                focusY = previousFirstPoint.y,
                levelChange = 0.5f,
                durationMs = 100,
                reason = MapEvent.CameraMovingReason.Gesture,
            )
        }
        enableInertia = false
    }

    private fun detectTwoFingersSingleTap(viewStateHolder: MapViewStateHolder) {
        // Runs when one of two fingers lifts: if neither scale nor rotation started and the lift
        // comes within 500 ms of the second finger landing, it zooms out half a level over 100 ms
        // at the midpoint of the landing points.
        if (isScaling || isRotating || fingers.size != 1) return
        val twoFingersDownTime = twoFingersDownTime ?: return
        if (System.currentTimeMillis() - twoFingersDownTime < MAX_DOUBLE_TAP_DIFF_MS) {
            oneFingerDownTimeFirst = null
            oneFingerDownTimeSecond = null
            if (viewStateHolder.zoomGesturesEnabled) {
                val focusX = (previousFirstPoint.x + previousSecondPoint.x) / 2
                val focusY = (previousFirstPoint.y + previousSecondPoint.y) / 2
                viewStateHolder.zoomOut(
                    focusX = focusX,
                    focusY = focusY,
                    levelChange = 0.5f,
                    durationMs = 100,
                    reason = MapEvent.CameraMovingReason.Gesture,
                )
            }
            enableInertia = false
        }
    }

    private fun createFinger(event: MotionEvent): Finger? {
        // Uses the action's pointer, so on pointer-down it is the finger that just landed; null if
        // the id or coordinates cannot be read.
        val pointerId = getPointerId(event) ?: return null
        val pointerIndex = event.findPointerIndex(pointerId)
        val x = getX(event, pointerIndex) ?: return null
        val y = getY(event, pointerIndex) ?: return null
        return Finger(pointerId, PointF(x, y))
    }

    /**
     * A method for obtaining two last fingers
     * for that cases, when we touch the screen with more than two points
     * and single finger gesture detects too.
     * It is needed because we need to draw a "scroll" of one finger,
     * if only one finger touches the screen.
     * If two fingers touch the screen,
     * we need to draw a "zoom" and "rotating" and "scroll" at the same time.
     */
    private fun getLastTwoFingers(): LastTwoFingers {
        // Because onPointerDown stops adding at two, takeLast(2) normally covers the whole list in
        // landing order.
        return if (fingers.size >= 2) {
            val lastTwoElements: List<Finger> = fingers.takeLast(2)
            LastTwoFingers(
                firstFinger = lastTwoElements.first(),
                secondFinger = lastTwoElements.last(),
            )
        } else if (fingers.size >= 1) {
            LastTwoFingers(
                firstFinger = fingers.last(),
                secondFinger = null
            )
        } else {
            LastTwoFingers(
                firstFinger = null,
                secondFinger = null,
            )
        }
    }
}
