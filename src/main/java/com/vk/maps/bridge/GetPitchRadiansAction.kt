/*
 * A stateless singleton that returns the native pitch unconverted, as a non-null Double.
 */
package com.vk.maps.bridge

internal object GetPitchRadiansAction : (Long) -> Double {
    override fun invoke(pointer: Long): Double {
        return MapViewBridge.nativeGetPitch(pointer)
    }
}
