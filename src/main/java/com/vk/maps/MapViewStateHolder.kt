/*
 * Holds per-view camera, inertia and gesture-enable state, and routes touches and zoom requests to
 * a MapViewBridge built from the given listeners. A touch first goes to the platform
 * GestureDetector, which handles confirmed single taps and long presses. Only when that detector
 * does not consume the event does MapGestureDetector see it, and that detector reaches this holder
 * through a weak reference. The zoom helpers turn a level change into a scale factor and choose
 * the focused or unfocused bridge call. Camera-move events arriving through onMapEvent are turned
 * into a screen rotation for rotationListener, and cleanup releases the bridge.
 */
package com.vk.maps

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.vk.maps.bridge.MapViewBridge
import com.vk.maps.data.MapEvent.CameraMovingContext
import com.vk.maps.data.MapEvent.CameraMovingPhase
import com.vk.maps.data.MapEvent.CameraMovingReason
import com.vk.maps.data.internal.NativeMapEvent
import com.vk.maps.data.internal.NativeMapEventType
import com.vk.maps.gestures.CameraState
import com.vk.maps.gestures.InertiaState
import com.vk.maps.gestures.MapGestureDetector
import java.lang.ref.WeakReference

/**
 * Сохраняет состояние карты, управляет её обновлением и событиями.
 */
class MapViewStateHolder internal constructor(context: Context, mapEventsListeners: MapEventsListeners) :
    MapEventListener {

    /**
     * lateinit, so reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var view: View

    internal var cameraState: CameraState = CameraState()

    /**
     * Read from the bridge on every access rather than cached, so it reflects the bridge's bearing
     * at the moment of the read.
     */
    internal val bearing: Double get() = mapViewBridge.bearingDegrees
    internal var inertiaState: InertiaState = InertiaState()

    internal var scrollGesturesEnabled: Boolean = true
    internal var zoomGesturesEnabled: Boolean = true
    internal var rotateGesturesEnabled: Boolean = true
    internal var pitchGesturesEnabled: Boolean = true

    /**
     * The weak reference keeps the detector from holding this object reachable on its own.
     */
    private val mapGestureDetector: MapGestureDetector = MapGestureDetector(WeakReference(this))

    var rotationListener: (rotationDegrees: Float) -> Unit = {}

    /**
     * Returning true consumes the tap, and the bridge's onTap is then skipped.
     */
    var onSingleTapConfirmed: (x: Float, y: Float) -> Boolean = { _, _ -> false }
    private val gestureDetector: GestureDetector =
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                if(this@MapViewStateHolder.onSingleTapConfirmed(e.x, e.y))
                    return true

                // Reached only when the callback returned false; either way the tap is reported as
                // consumed.
                mapViewBridge.onTap(e.x, e.y)
                return true
            }

            override fun onLongPress(e: MotionEvent) {
                mapViewBridge.onLongTap(e.x, e.y)
            }
        })

    internal val mapViewBridge: MapViewBridge = MapViewBridge(mapEventsListeners)

    /**
     * The || short-circuits, so an event the platform detector consumes never reaches
     * mapGestureDetector.
     */
    fun onTouchEvent(event: MotionEvent) = gestureDetector.onTouchEvent(event) || mapGestureDetector.onTouchEvent(event)


    fun cleanup() {
        mapViewBridge.cleanup()
    }

    fun zoomIn(
        focusX: Float? = null,
        focusY: Float? = null,
        levelChange: Float,
        durationMs: Int,
        reason: CameraMovingReason,
    ) {
        // Zoom-in scale is 1 + levelChange. For example, 0.5 gives 1.5.
        zoomInOut(focusX, focusY, 1.0f + levelChange, durationMs, reason)
    }

    /**
     * Uses the reciprocal of zoomIn's scale: levelChange 0.5 gives 1 / 1.5 ≈ 0.667, so a zoomIn
     * and a zoomOut by the same amount cancel out.
     */
    fun zoomOut(
        focusX: Float? = null,
        focusY: Float? = null,
        levelChange: Float,
        durationMs: Int,
        reason: CameraMovingReason,
    ) {
        zoomInOut(focusX, focusY, 1.0f / (1.0f + levelChange), durationMs, reason)
    }

    /**
     * A focused zoom needs both coordinates; if either one is null, the zoom is applied without a
     * focus point.
     */
    private fun zoomInOut(
        focusX: Float? = null,
        focusY: Float? = null,
        scale: Float,
        animationDurationMillis: Int,
        cameraMovingReason: CameraMovingReason,
    ) {
        if (focusX != null && focusY != null) {
            mapViewBridge.onZoomWithFocus(
                x = focusX,
                y = focusY,
                scale = scale,
                durationMs = animationDurationMillis,
                cameraMovingContext = CameraMovingContext(cameraMovingReason)
            )
        } else {
            mapViewBridge.onZoom(
                scale = scale,
                durationMs = animationDurationMillis,
                cameraMovingContext = CameraMovingContext(cameraMovingReason)
            )
        }
    }

    internal fun changePitch(degrees: Double) {
        // Pitch changes made here are always tagged with the Gesture reason.
        mapViewBridge.changePitch(degrees, CameraMovingContext(CameraMovingReason.Gesture))
    }

    internal fun moveCamera(cameraState: CameraState, phase: CameraMovingPhase) {
        // The state is stored before it is forwarded, so cameraState always holds the most
        // recently requested move.
        this.cameraState = cameraState
        mapViewBridge.moveCamera(cameraState, phase)
    }

    override fun onMapEvent(nativeMapEvent: NativeMapEvent) {
        when (nativeMapEvent.type) {
            NativeMapEventType.CameraMove -> {
                // The rotation is the bearing negated, so a bearing of 30 degrees gives -30f.
                val rotation = -bearing.toFloat()
                rotationListener.invoke(rotation)
            }

            else -> {
            }
        }
    }
}
