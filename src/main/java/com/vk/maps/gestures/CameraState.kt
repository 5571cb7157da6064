/*
 * Holds one snapshot of gesture-driven camera values; every field defaults to no change, with
 * scale 1 as identity.
 */
package com.vk.maps.gestures

internal data class CameraState(
    val translationXMove: Float = 0f,
    val translationYMove: Float = 0f,
    val translationXEnd: Float = 0f,
    val translationYEnd: Float = 0f,
    val focusX: Float = 0f,
    val focusY: Float = 0f,
    val rotation: Float = 0f,
    val scale: Float = 1f
)
