/*
 * A stateless singleton that returns the native minimum zoom, which may be null.
 */
package com.vk.maps.bridge

internal object GetMinZoomAction : (Long) -> Double? {
    override fun invoke(pointer: Long): Double? {
        return MapViewBridge.nativeGetMinZoom(pointer)
    }
}
