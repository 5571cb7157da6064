package com.vk.maps.data

data class AnimationOptions(
        /**
         * Animation easing type. See all possible types in [Easing].
         */
        val easing: Easing,

        /**
         * Full animation duration, or null if not set.
         */
        val duration: Duration? = null,

        /**
         * Animation speed. See all possible types in [AnimationSpeed].
         */
        val speed: AnimationSpeed = AnimationSpeed.None,
) {

    sealed interface Easing {
        object Linear : Easing
        object EaseIn : Easing
        object EaseOut : Easing
        object EaseInOut : Easing
        /**
         * Zooming only applies to FlyTo; the JNI conversion sends zooming type 0 for every other
         * easing.
         */
        class FlyTo(val zooming: Zooming = Zooming.None) : Easing
    }

    sealed interface Zooming {
        object None : Zooming
        class Zoom(val value: Double) : Zooming
        class Curve(val value: Double) : Zooming

    }

    /**
     * The private constructor limits durations to these two subclasses. Millis is not
     * range-checked.
     */
    sealed class Duration private constructor(val millis: Int) {
        class ExactMillis(millis: Int) : Duration(millis)
        class MaxMillis(millis: Int) : Duration(millis)
    }

    sealed interface AnimationSpeed {
        object None : AnimationSpeed
        class Speed(val value: Double) : AnimationSpeed
        class ScreenSpeed(val value: Double) : AnimationSpeed
    }
}
