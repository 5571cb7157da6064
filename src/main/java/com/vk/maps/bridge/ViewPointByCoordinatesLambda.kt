/*
 * Callback that asks native code for the view point of a latitude and longitude.
 */
package com.vk.maps.bridge

import com.vk.maps.data.LatLon
import com.vk.maps.data.PointD

internal class ViewPointByCoordinatesLambda(
    private val coordinates: LatLon,
) : (Long) -> PointD {
    /**
     * The native PointD is returned unchanged as the callback's result.
     */
    override fun invoke(nativePtr: Long) = MapViewBridge.nativeViewPointByCoordinates(
        nativePtr,
        coordinates.latitude,
        coordinates.longitude,
    )
}
