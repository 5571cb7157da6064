package com.vk.maps.bridge

import com.vk.maps.data.MapEvent

/**
 * Lambda для [MapViewBridge.makeNativeCall] в [MapViewBridge.setBearing].
 *
 * JNI: [MapViewBridge.nativeSetBearing]. Угол передаётся в радианах;
 * длительность анимации — в секундах ([animationDurationMillis] / 1000).
 */
internal class SetBearingLambda(
    private val bearingDegrees: Double,
    private val animationDurationMillis: Int,
    private val cameraMovingContext: MapEvent.CameraMovingContext,
) : (Long) -> Unit {
    /**
     * Converts degrees to radians and milliseconds to seconds: 90 degrees over 500 ms is sent as
     * about 1.5708 and 0.5.
     */
    override fun invoke(nativePtr: Long) {
        MapViewBridge.nativeSetBearing(
            nativePtr,
            Math.toRadians(bearingDegrees),
            animationDurationMillis / 1_000.0,
            cameraMovingContext,
        )
    }
}
