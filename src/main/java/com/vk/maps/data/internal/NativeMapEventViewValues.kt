/*
 * Camera state at the event: zoom, bearing, pitch, center point and map bounds.
 */
package com.vk.maps.data.internal

import com.vk.maps.data.LatLon
import com.vk.maps.data.MapBounds

data class NativeMapEventViewValues(
    val zoom: Double,
    val bearing: Double,
    val pitch: Double,
    val center: LatLon,
    val bounds: MapBounds
)
