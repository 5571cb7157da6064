/*
 * Lists four track events: stopped, started, paused and resumed.
 */
package com.vk.maps.corendk.tracking

enum class TrackEvent {
	Stopped,
	Started,
	Paused,
	Resumed
}
