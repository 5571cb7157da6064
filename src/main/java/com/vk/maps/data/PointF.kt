/*
 * An x and y pair of floats, compared by value as a data class.
 */
package com.vk.maps.data

data class PointF(
    val x: Float,
    val y: Float,
)
