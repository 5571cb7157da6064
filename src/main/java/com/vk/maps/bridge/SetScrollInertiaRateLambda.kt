/*
 * Callback that sets the scroll inertia rate in native code.
 */
package com.vk.maps.bridge

internal class SetScrollInertiaRateLambda(
    private val decelerationRate: Double,
) : (Long) -> Unit {
    override fun invoke(nativePtr: Long) {
        // The deceleration rate is passed unchanged, with no unit conversion.
        MapViewBridge.nativeSetScrollInertiaRate(
            ptr = nativePtr,
            rate = decelerationRate,
        )
    }
}
