/*
 * Forwards a zoom scale and converts the animation length to seconds by dividing by 1000.0, so 500
 * ms is passed as 0.5.
 */
package com.vk.maps.bridge

import com.vk.maps.data.MapEvent

internal class OnZoomAction(
    private val scale: Float,
    private val animationDurationMillis: Int,
    private val cameraMovingContext: MapEvent.CameraMovingContext
) : (Long) -> Unit {

    override fun invoke(pointer: Long) {
        MapViewBridge.nativeOnZoom(
            pointer,
            scale,
            animationDurationMillis / 1000.0,
            cameraMovingContext
        )
    }
}
