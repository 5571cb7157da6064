package com.vk.maps.bridge

import com.vk.maps.data.LatLon

internal object GetCurrentLocationAction : (Long) -> LatLon {
    /**
     * Declared non-null, unlike the accuracy and bearing getters.
     */
    override fun invoke(pointer: Long): LatLon {
        return MapViewBridge.nativeGetCurrentLocation(pointer)
    }
}
