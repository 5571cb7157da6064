package com.vk.maps.bridge

internal object GetZoomAction : (Long) -> Double {
    /**
     * The zoom level as the native call gives it.
     */
    override fun invoke(pointer: Long): Double {
        return MapViewBridge.nativeGetZoom(pointer)
    }
}
