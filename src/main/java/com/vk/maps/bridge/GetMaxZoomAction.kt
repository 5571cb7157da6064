/*
 * A stateless singleton that returns the native maximum zoom, which may be null.
 */
package com.vk.maps.bridge

internal object GetMaxZoomAction : (Long) -> Double? {
    override fun invoke(pointer: Long): Double? {
        return MapViewBridge.nativeGetMaxZoom(pointer)
    }
}
