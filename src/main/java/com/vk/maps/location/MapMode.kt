/*
 * Defines three camera-follow modes; next() cycles Free to FollowLocation to
 * FollowBearingAndLocation and back to FollowLocation, never returning to Free.
 */
package com.vk.maps.location

sealed class MapMode {

    object Free : MapMode()
    object FollowLocation : MapMode()
    object FollowBearingAndLocation : MapMode()

    fun next(): MapMode {
        return when (this) {
            Free -> FollowLocation
            FollowLocation -> FollowBearingAndLocation
            FollowBearingAndLocation -> FollowLocation
        }
    }
}
