/*
 * A latitude and longitude pair, compared by value as a data class.
 */
package com.vk.maps.data

data class LatLon(
    val latitude: Double,
    val longitude: Double,
)
