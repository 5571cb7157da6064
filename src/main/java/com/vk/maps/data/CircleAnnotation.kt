/*
 * Groups a circle's radius, fill color, stroke width and stroke color.
 */
package com.vk.maps.data

data class CircleAnnotation(
    val radius: Float,
    val color: Long,
    val strokeWidth: Float,
    val strokeColor: Long,
)
