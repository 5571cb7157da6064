/*
 * Flattens an AnimationOptions value into plain Ints and Doubles that can cross JNI. Each sealed
 * choice becomes a type code plus a numeric value, where 0 and 0.0 mean none or not applicable. A
 * null options object maps to null.
 */
package com.vk.maps.data

class AnimationOptionsJNI(
    val easing: Int,
    val zoomingType: Int,
    val zoomingValue: Double,
    val durationType: Int,
    val durationMillis: Int,
    val speedType: Int,
    val speedValue: Double,
) {
    companion object {
        /**
         * For example, FlyTo(Zoom(2.0)) with MaxMillis(500) and the default speed gives easing 0,
         * zoomingType 2, zoomingValue 2.0, durationType 2, durationMillis 500, speedType 0 and
         * speedValue 0.0.
         */
        fun fromAnimationOptions(animationOptions: AnimationOptions?): AnimationOptionsJNI? {
            return animationOptions?.let { op ->
                val easing = when (op.easing) {
                    is AnimationOptions.Easing.FlyTo -> 0
                    is AnimationOptions.Easing.Linear -> 1
                    is AnimationOptions.Easing.EaseIn -> 2
                    is AnimationOptions.Easing.EaseOut -> 3
                    is AnimationOptions.Easing.EaseInOut -> 4
                }

                // Zooming is read only from FlyTo, so every other easing yields a null zooming
                // here.
                val flyTo = op.easing as? AnimationOptions.Easing.FlyTo
                val zooming = flyTo?.zooming

                val zoomingType = when (zooming) {
                    is AnimationOptions.Zooming.Curve -> 1
                    is AnimationOptions.Zooming.Zoom -> 2
                    // Null covers the non-FlyTo easings, so they share code 0 with an explicit
                    // Zooming.None.
                    null, AnimationOptions.Zooming.None -> 0
                }

                val zoomingValue = when (zooming) {
                    is AnimationOptions.Zooming.Curve -> zooming.value
                    is AnimationOptions.Zooming.Zoom -> zooming.value
                    else -> 0.0
                }

                // A null duration, meaning not set, falls to else and gets type 0 and 0 millis.
                val durationType = when (op.duration) {
                    is AnimationOptions.Duration.ExactMillis -> 1
                    is AnimationOptions.Duration.MaxMillis -> 2
                    else -> 0
                }

                val duration = when (op.duration) {
                    is AnimationOptions.Duration.ExactMillis -> op.duration.millis
                    is AnimationOptions.Duration.MaxMillis -> op.duration.millis
                    else -> 0
                }

                // This when has no else branch because AnimationSpeed is sealed and all three
                // cases are listed. Adding a new subtype would make it fail to compile until the
                // new case is handled.
                val speedType = when (op.speed) {
                    is AnimationOptions.AnimationSpeed.Speed -> 1
                    is AnimationOptions.AnimationSpeed.ScreenSpeed -> 2
                    AnimationOptions.AnimationSpeed.None -> 0
                }

                val speed = when (op.speed) {
                    is AnimationOptions.AnimationSpeed.Speed -> op.speed.value
                    is AnimationOptions.AnimationSpeed.ScreenSpeed -> op.speed.value
                    AnimationOptions.AnimationSpeed.None -> 0.0
                }
                // The arguments are positional, so they must stay in the constructor's parameter
                // order.
                return@let AnimationOptionsJNI(
                    easing,
                    zoomingType,
                    zoomingValue,
                    durationType,
                    duration,
                    speedType,
                    speed
                )
            }
        }
    }
}
