package com.vk.maps.gestures

/**
 * Defaults mean no change: zero offsets and angle, scale factor 1.
 */
internal data class CameraState(
    val beginX: Float = 0f,
    val beginY: Float = 0f,
    val endX: Float = 0f,
    val endY: Float = 0f,
    val focusX: Float = 0f,
    val focusY: Float = 0f,
    val angleDeg: Float = 0f,
    val scaleDelta: Float = 1f
)
