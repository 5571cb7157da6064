/*
 * Asks the native side for the LatLon under a view point, passing the PointD's x and y as separate
 * doubles.
 */
package com.vk.maps.bridge

import com.vk.maps.data.LatLon
import com.vk.maps.data.PointD

internal class CoordinatesByViewPointAction(
    private val point: PointD
) : (Long) -> LatLon {
    override fun invoke(pointer: Long): LatLon {
        return MapViewBridge.nativeCoordinatesByViewPoint(
            pointer,
            point.x,
            point.y
        )
    }
}
