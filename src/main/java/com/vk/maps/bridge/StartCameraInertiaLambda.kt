/*
 * Callback that starts camera inertia in native code from a gesture's recorded velocities and
 * focus point.
 */
package com.vk.maps.bridge

import com.vk.maps.data.MapEvent
import com.vk.maps.gestures.InertiaState

/**
 * [StartCameraInertiaLambda] — лямбда для [MapViewBridge.makeNativeCall], запускающая инерцию камеры
 * по скоростям из [InertiaState]. JNI: [MapViewBridge.nativeStartCameraInertia].
 */
internal class StartCameraInertiaLambda(
    private val inertiaState: InertiaState,
) : (Long) -> Unit {
    override fun invoke(nativePtr: Long) {
        // The context is always created here with reason Inertia, so callers cannot supply a
        // different reason. Velocities and focus values pass through unconverted.
        MapViewBridge.nativeStartCameraInertia(
            nativePtr,
            inertiaState.translationXVelocity,
            inertiaState.translationYVelocity,
            inertiaState.focusX,
            inertiaState.focusY,
            inertiaState.rotationVelocity,
            inertiaState.scaleVelocity,
            cameraMovingContext = MapEvent.CameraMovingContext(MapEvent.CameraMovingReason.Inertia),
        )
    }
}
