/*
 * A double-precision point that converts to and from PointF; toPointF narrows each coordinate to
 * Float.
 */
package com.vk.maps.data

data class PointD(
    val x: Double,
    val y: Double,
) {
    companion object {
        fun fromPointF(pointF: PointF) =
            PointD(pointF.x.toDouble(), pointF.y.toDouble())
    }

    fun toPointF() = PointF(x.toFloat(), y.toFloat())
}
