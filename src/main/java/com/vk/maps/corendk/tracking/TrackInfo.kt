/*
 * Holds a track's id, user info text and summary figures; with no arguments it gives id
 * INVALID_ID, user info "{}" and zero for every figure.
 */
package com.vk.maps.corendk.tracking

@Suppress("KDocUnresolvedReference", "RedundantVisibilityModifier")
data class TrackInfo(
	val trackId: Int = INVALID_ID,
	val userInfo: String = "{}",
	val startTime: Double = 0.0,
	val stopTime: Double = 0.0,
	val distanceM: Double = 0.0,
	val durationS: Double = 0.0,
	val maxSpeedMpS: Double = 0.0,
	val avgSpeedMpS: Double = 0.0,
	val travelDurationS: Double = 0.0,
	val travelAvgSpeedMpS: Double = 0.0,
	val sumHeightGainM: Double = 0.0,
	val sumHeightLossM: Double = 0.0
) {
	companion object {
		const val INVALID_ID: Int = 0
	}
}
