/*
 * Pairs a timestamped coordinate and bearing with a segment index and a matched flag.
 */
package com.vk.maps.corendk

data class MatchedLatLon(
    val segIdx: Long,
    val timestamp: Double,
    val latitude: Double,
    val longitude: Double,
    val bearing: Float,
    val matched: Boolean
)
