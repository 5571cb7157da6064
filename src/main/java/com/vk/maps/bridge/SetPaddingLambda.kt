/*
 * Callback that converts padding from dp to pixels and sends it with an animation duration in
 * seconds.
 */
package com.vk.maps.bridge

import com.vk.maps.MapView
import com.vk.maps.data.MapEvent
import com.vk.maps.data.MapInsets

internal class SetPaddingLambda(
    private val padding: MapInsets,
    private val animationDurationMillis: Int,
    private val cameraMovingContext: MapEvent.CameraMovingContext,
) : (Long) -> Unit {
    override fun invoke(nativePtr: Long) {
        // The edges go in left, top, right, bottom order, and 250 ms becomes 0.25 s.
        MapViewBridge.nativeSetPadding(
            nativePtr,
            MapView.dpToPxD(padding.leftDp),
            MapView.dpToPxD(padding.topDp),
            MapView.dpToPxD(padding.rightDp),
            MapView.dpToPxD(padding.bottomDp),
            animationDurationMillis / 1_000.0,
            cameraMovingContext,
        )
    }
}
