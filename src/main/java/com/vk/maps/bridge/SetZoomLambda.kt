/*
 * Callback that sends a zoom change, with or without a focus point, to native code along with an
 * animation duration and an optional movement phase.
 */
package com.vk.maps.bridge

import com.vk.maps.data.MapEvent
import com.vk.maps.data.PointD

/**
 * Lambda для [MapViewBridge.makeNativeCall] — изменение масштаба камеры.
 *
 * Если [anchor] задан, вызывается
 * [MapViewBridge.nativeSetZoomWithFocus]; иначе — [MapViewBridge.nativeSetZoom].
 */
internal class SetZoomLambda(
    private val anchor: PointD?,
    private val zoom: Double,
    private val animationDurationMillis: Int,
    private val cameraMovingPhase: MapEvent.CameraMovingPhase?,
    private val cameraMovingContext: MapEvent.CameraMovingContext,
) : (Long) -> Unit {
    /**
     * Zoom and anchor coordinates are passed unchanged; only the duration is converted, so 500 ms
     * becomes 0.5 s.
     */
    override fun invoke(nativePtr: Long) {
        if (anchor != null) {
            // A null phase becomes hasPhase=false plus 0; otherwise the phase's jniValue is sent.
            MapViewBridge.nativeSetZoomWithFocus(
                nativePtr,
                zoom,
                anchor.x,
                anchor.y,
                animationDurationMillis / 1_000.0,
                cameraMovingPhase != null,
                cameraMovingPhase?.jniValue ?: 0,
                cameraMovingContext,
            )
        } else {
            MapViewBridge.nativeSetZoom(
                nativePtr,
                zoom,
                animationDurationMillis / 1_000.0,
                cameraMovingPhase != null,
                cameraMovingPhase?.jniValue ?: 0,
                cameraMovingContext,
            )
        }
    }
}
