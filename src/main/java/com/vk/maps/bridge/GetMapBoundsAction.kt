/*
 * A stateless singleton that returns the native current bounding box as a non-null MapBounds.
 */
package com.vk.maps.bridge

import com.vk.maps.data.MapBounds

internal object GetMapBoundsAction : (Long) -> MapBounds {
    override fun invoke(pointer: Long): MapBounds {
        return MapViewBridge.nativeGetCurrentMapBoundingBox(pointer)
    }
}
