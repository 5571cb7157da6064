/*
 * Carries translation, rotation and scale velocities plus a focus point, all zero by default.
 */
package com.vk.maps.gestures

data class InertiaState(
    val translationXVelocity: Float = 0f,
    val translationYVelocity: Float = 0f,
    val focusX: Float = 0f,
    val focusY: Float = 0f,
    val rotationVelocity: Double = 0.0,
    val scaleVelocity: Double = 0.0
)
