package com.vk.maps.bridge

internal object GetBearingRadiansAction : (Long) -> Double {
    /**
     * Returned as the native call gives it, in radians.
     */
    override fun invoke(pointer: Long): Double {
        return MapViewBridge.nativeGetBearing(pointer)
    }
}
