/*
 * Rectangular map area given by its south-west and north-east corners.
 */
package com.vk.maps.data

data class MapBounds(
    val southWest: LatLon,
    val northEast: LatLon
)
