/*
 * A stateless singleton that returns the native location bearing, which may be null, without
 * converting its unit.
 */
package com.vk.maps.bridge

internal object GetCurrentLocationBearingRadiansAction : (Long) -> Double? {
    override fun invoke(pointer: Long): Double? {
        return MapViewBridge.nativeGetCurrentLocationBearing(pointer)
    }
}
