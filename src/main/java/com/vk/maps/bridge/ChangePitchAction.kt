/*
 * Holds a pitch in degrees and converts it with Math.toRadians on invoke, so 90 degrees is passed
 * as about 1.5708.
 */
package com.vk.maps.bridge

import com.vk.maps.data.MapEvent

internal class ChangePitchAction(
    private val degrees: Double,
    private val cameraMovingContext: MapEvent.CameraMovingContext
) : (Long) -> Unit {
    override fun invoke(pointer: Long) {
        MapViewBridge.nativeChangePitch(
            pointer,
            Math.toRadians(degrees),
            cameraMovingContext
        )
    }
}
