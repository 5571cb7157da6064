/*
 * Forwards one gesture-driven camera step. The CameraState fields are passed in a fixed order:
 * translation move, translation end, focus, rotation, then scale.
 */
package com.vk.maps.bridge

import com.vk.maps.data.MapEvent
import com.vk.maps.gestures.CameraState

internal class MoveCameraAction(
    private val cameraState: CameraState,
    private val cameraMovingPhase: MapEvent.CameraMovingPhase
) : (Long) -> Unit {
    override fun invoke(pointer: Long) {
        // The phase is passed as its jniValue. The context is always built here with reason
        // Gesture, whatever produced the CameraState.
        MapViewBridge.nativeMoveCamera(
            pointer,
            cameraState.translationXMove,
            cameraState.translationYMove,
            cameraState.translationXEnd,
            cameraState.translationYEnd,
            cameraState.focusX,
            cameraState.focusY,
            cameraState.rotation,
            cameraState.scale,
            cameraMovingPhase.jniValue,
            MapEvent.CameraMovingContext(
                MapEvent.CameraMovingReason.Gesture
            )
        )
    }
}
