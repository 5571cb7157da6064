/*
 * Holds a native operation's result; trackEvent is looked up in TrackEvent by enum position.
 */
package com.vk.maps.corendk.tracking

data class TrackStatus(
    private val trackEventId: Int, val message: String, val trackId: Int, val success: Boolean
) {
    val trackEvent = TrackEvent.values()[trackEventId]
}
