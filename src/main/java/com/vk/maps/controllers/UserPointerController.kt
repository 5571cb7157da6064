/*
 * Forwards user-location changes to MapViewBridge and then mirrors each change to the
 * UserPointerListener. The read-only properties are read live from the bridge, so they reflect the
 * latest bridge state.
 */
package com.vk.maps.controllers

import com.vk.maps.bridge.MapViewBridge
import com.vk.maps.data.LatLon

class UserPointerController internal constructor(
    private val mapViewBridge: MapViewBridge,
    private val userPointerListener: UserPointerListener
) {
    val coordinates: LatLon?
        get() = mapViewBridge.currentLocation

    val accuracyMeters: Double?
        get() = mapViewBridge.currentLocationAccuracy

    val bearingDegrees: Double?
        get() = mapViewBridge.currentLocationBearing

    /**
     * A null from the bridge reads as not visible.
     */
    var visible: Boolean
        get() = mapViewBridge.isCurrentLocationVisible ?: false
        set(value) {
            mapViewBridge.setCurrentLocationVisible(value)
        }

    fun setCurrentLocation(
        coordinates: LatLon?,
        bearingDegrees: Double?,
        accuracyMeters: Double?,
        durationMillis: Int? = null
    ) {
        mapViewBridge.setCurrentLocation(coordinates, bearingDegrees, accuracyMeters, durationMillis)
        // The listener gets the coordinates, bearing and duration but not the accuracy.
        userPointerListener.setCurrentLocation(coordinates, bearingDegrees, durationMillis)
    }

    fun setCurrentLocation(
        coordinates: LatLon?,
        accuracyMeters: Double?,
        durationMillis: Int? = null
    ) {
        mapViewBridge.setCurrentLocationAccuracy(
            coordinates,
            accuracyMeters,
            durationMillis
        )
        // This overload has no bearing argument, so it reads the bearing back from the bridge
        // after the update and passes it on.
        userPointerListener.setCurrentLocation(coordinates, this.bearingDegrees, durationMillis)
    }

    fun setCurrentLocationBearing(bearingDegrees: Double?, durationMillis: Int? = null) {
        mapViewBridge.setCurrentLocationBearing(bearingDegrees, durationMillis)
        // The coordinates come from the bridge getter, so the listener sees the position currently
        // held there.
        userPointerListener.setCurrentLocation(coordinates, bearingDegrees, durationMillis)
        // setCurrentBearing is called only when the bearing is non-null.
        bearingDegrees?.let { userPointerListener.setCurrentBearing(it) }
    }
}
