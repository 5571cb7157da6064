/*
 * Holds per-edge map insets in dp, each defaulting to zero.
 */
package com.vk.maps.data

data class MapInsets(
    val leftDp: Double = 0.0,
    val topDp: Double = 0.0,
    val rightDp: Double = 0.0,
    val bottomDp: Double = 0.0,
)
