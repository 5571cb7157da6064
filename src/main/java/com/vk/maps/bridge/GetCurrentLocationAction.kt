package com.vk.maps.bridge

import com.vk.maps.data.LatLon

internal object GetCurrentLocationAction : (Long) -> LatLon? {
    /**
     * Nullable, like the accuracy and bearing getters.
     */
    override fun invoke(pointer: Long): LatLon? {
        return MapViewBridge.nativeGetCurrentLocation(pointer)
    }
}
