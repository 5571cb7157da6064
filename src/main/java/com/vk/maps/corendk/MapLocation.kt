/*
 * Holds one location fix, used for both the input and the output of native extrapolation. Each
 * field that is not set takes the default shown.
 */
package com.vk.maps.corendk

data class MapLocation(
    val timestamp: Double = 0.0,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val speed: Float = -1f,
    val bearing: Float = -1f,
    val horizontalAccuracyM: Float = 25f,
    val verticalAccuracyM: Float = -1f,
    val altitudeM: Float = 0f
)
