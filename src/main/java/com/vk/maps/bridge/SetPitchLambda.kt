/*
 * Callback that sends a camera pitch change to native code, converting units first.
 */
package com.vk.maps.bridge

import com.vk.maps.data.MapEvent

internal class SetPitchLambda(
    private val pitchDegrees: Double,
    private val animationDurationMillis: Int,
    private val cameraMovingContext: MapEvent.CameraMovingContext,
) : (Long) -> Unit {
    override fun invoke(nativePtr: Long) {
        // Degrees become radians and milliseconds become seconds, so 45° over 300 ms is about
        // 0.785 rad over 0.3 s.
        MapViewBridge.nativeSetPitch(
            nativePtr,
            Math.toRadians(pitchDegrees),
            animationDurationMillis / 1_000.0,
            cameraMovingContext,
        )
    }
}
