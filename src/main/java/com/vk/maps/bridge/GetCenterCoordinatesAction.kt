/*
 * A stateless singleton that returns the native center coordinate as a non-null LatLon.
 */
package com.vk.maps.bridge

import com.vk.maps.data.LatLon

internal object GetCenterCoordinatesAction : (Long) -> LatLon {
    override fun invoke(pointer: Long): LatLon {
        return MapViewBridge.nativeGetCenterCoordinates(pointer)
    }
}
