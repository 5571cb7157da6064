/*
 * Callback that sends the current-location accuracy to native code, encoding each nullable
 * argument as a default value.
 */
package com.vk.maps.bridge

import com.vk.maps.data.LatLon

internal class SetCurrentLocationAccuracyLambda(
    private val coordinates: LatLon?,
    private val accuracyMeters: Double?,
    private val durationMillis: Int?,
) : (Long) -> Unit {
    override fun invoke(nativePtr: Long) {
        // A null location becomes hasCoordinates=false with 0.0 latitude and longitude; accuracy
        // and duration have no flag, so null becomes 0.
        MapViewBridge.nativeSetCurrentLocationAccuracy(
            nativePtr,
            hasCoordinates = coordinates != null,
            latitude = coordinates?.latitude ?: 0.0,
            longitude = coordinates?.longitude ?: 0.0,
            accuracyMeters = accuracyMeters ?: 0.0,
            durationMillis = durationMillis ?: 0,
        )
    }
}
