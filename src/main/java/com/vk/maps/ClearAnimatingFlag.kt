package com.vk.maps

import kotlinx.coroutines.delay

/** Waits for the camera animation to finish, then clears the location button's animating flag. */
internal suspend fun MapView.clearAnimatingFlagAfter(animationDuration: Int) {
    // Cancelling during this delay skips the next line, leaving the animating flag set.
    delay(animationDuration.toLong())
    currentLocationBtnController.isAnimating = false
}
