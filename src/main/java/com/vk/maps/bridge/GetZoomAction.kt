package com.vk.maps.bridge

internal object GetZoomAction : (Long) -> Double? {
    /**
     * A null from the native call passes straight to the caller.
     */
    override fun invoke(pointer: Long): Double? {
        return MapViewBridge.nativeGetZoom(pointer)
    }
}
