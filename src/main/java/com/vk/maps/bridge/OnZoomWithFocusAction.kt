/*
 * Works like OnZoomAction but also passes a focus point ahead of the scale. The millisecond
 * duration becomes seconds by dividing by 1000.0, so 1500 is passed as 1.5.
 */
package com.vk.maps.bridge

import com.vk.maps.data.MapEvent

internal class OnZoomWithFocusAction(
    private val focusX: Float,
    private val focusY: Float,
    private val scale: Float,
    private val animationDurationMillis: Int,
    private val cameraMovingContext: MapEvent.CameraMovingContext
) : (Long) -> Unit {

    override fun invoke(pointer: Long) {
        MapViewBridge.nativeOnZoomWithFocus(
            pointer,
            focusX,
            focusY,
            scale,
            animationDurationMillis / 1000.0,
            cameraMovingContext
        )
    }
}
