/*
 * Holds a camera target, an optional animation and a moving context. On invoke, both option
 * objects are converted to their JNI forms through the companion converters and handed to
 * nativeFlyTo.
 */
package com.vk.maps.bridge

import com.vk.maps.data.AnimationOptions
import com.vk.maps.data.AnimationOptionsJNI
import com.vk.maps.data.CameraOptions
import com.vk.maps.data.CameraOptionsJNI
import com.vk.maps.data.MapEvent

internal class FlyToAction(
    private val cameraOptions: CameraOptions,
    private val animationOptions: AnimationOptions?,
    private val cameraMovingContext: MapEvent.CameraMovingContext
) : (Long) -> Unit {
    override fun invoke(pointer: Long) {
        return MapViewBridge.nativeFlyTo(
            pointer,
            CameraOptionsJNI.fromCameraOptions(cameraOptions),
            AnimationOptionsJNI.fromAnimationOptions(animationOptions),
            cameraMovingContext
        )
    }
}
