/*
 * A stateless singleton that returns the native location accuracy, which may be null.
 */
package com.vk.maps.bridge

internal object GetCurrentLocationAccuracyAction : (Long) -> Double? {
    override fun invoke(pointer: Long): Double? {
        return MapViewBridge.nativeGetCurrentLocationAccuracy(pointer)
    }
}
