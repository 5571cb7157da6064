/*
 * Callback that converts an optional location, bearing and accuracy into the flag-plus-value
 * arguments the native setter takes.
 */
package com.vk.maps.bridge

import com.vk.maps.data.LatLon

internal class SetCurrentLocationLambda(
    private val coordinates: LatLon?,
    private val bearingDegrees: Double?,
    private val accuracyMeters: Double?,
    private val durationMillis: Int?,
) : (Long) -> Unit {
    override fun invoke(nativePtr: Long) {
        val hasCoordinates = coordinates != null
        val latitude = coordinates?.latitude ?: 0.0
        val longitude = coordinates?.longitude ?: 0.0
        val hasBearing = bearingDegrees != null
        // Degrees become radians, so 90 becomes about 1.5708; a null bearing sends
        // hasBearing=false and 0.0.
        val bearingRadians = bearingDegrees?.let { Math.toRadians(it) } ?: 0.0
        // Accuracy has no presence flag, so null and 0.0 reach native code identically.
        val accuracyMeters = accuracyMeters ?: 0.0
        MapViewBridge.nativeSetCurrentLocation(
            nativePtr,
            hasCoordinates,
            latitude,
            longitude,
            hasBearing,
            bearingRadians,
            accuracyMeters,
            durationMillis ?: 0,
        )
    }
}
