/*
 * Callback that sets the rotation inertia rate, converted from degrees to radians per second.
 */
package com.vk.maps.bridge

internal class SetRotationInertiaRateLambda(
    private val degreesPerSecond: Double,
) : (Long) -> Unit {
    override fun invoke(nativePtr: Long) {
        // For example, 180 degrees per second is sent as about 3.1416.
        MapViewBridge.nativeSetRotationInertiaRate(
            ptr = nativePtr,
            radiansPerSecond = Math.toRadians(degreesPerSecond),
        )
    }
}
