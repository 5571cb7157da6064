/*
 * Flattens a CameraOptions into primitive fields for native code. Each optional value becomes an
 * exists flag plus a number that is 0.0 when unset. fromCameraOptions encodes the coordinate kind
 * as an integer. It converts bearing and pitch from degrees to radians and padding from dp to
 * pixels through MapView.dpToPxD.
 */
package com.vk.maps.data

import com.vk.maps.MapView
import kotlin.NoWhenBranchMatchedException

class CameraOptionsJNI(
    val type: Int,
    val latitude: Double,
    val longitude: Double,
    val zoomExists: Boolean,
    val zoom: Double,
    val bearingRadExists: Boolean,
    val bearingRadians: Double,
    val paddingExists: Boolean,
    val paddingLeft: Double,
    val paddingTop: Double,
    val paddingRight: Double,
    val paddingBottom: Double,
    val pitchExists: Boolean,
    val pitchRadians: Double
) {
    companion object {
        fun fromCameraOptions(cameraOptions: CameraOptions): CameraOptionsJNI {
            // Coordinate kind passed to native code: 0 = none, 1 = center, 2 = around
            var type: Int
            // Latitude and longitude stay 0.0 for None, so native code must check type before
            // reading them.
            var latitude = 0.0
            var longitude = 0.0
            cameraOptions.coordinates.let {
                // None is an object, so equality identifies it, while Center and Around need type
                // checks.
                if (it == CameraOptions.Coordinates.None) {
                    type = 0
                } else if (it is CameraOptions.Coordinates.Center) {
                    type = 1
                    latitude = it.latLon.latitude
                    longitude = it.latLon.longitude
                } else if (it is CameraOptions.Coordinates.Around) {
                    type = 2
                    latitude = it.latLon.latitude
                    longitude = it.latLon.longitude
                } else {
                    // Not reached for the three shown subtypes, but it still fires for any other
                    // Coordinates implementation.
                    throw NoWhenBranchMatchedException()
                }
            }
            val padding = cameraOptions.padding
            return CameraOptionsJNI(
                type = type,
                latitude = latitude,
                longitude = longitude,
                zoomExists = cameraOptions.zoom != null,
                zoom = cameraOptions.zoom ?: 0.0,
                bearingRadExists = cameraOptions.bearing != null,
                bearingRadians = (cameraOptions.bearing ?: 0.0).let {
                    // For example, a bearing of 90 degrees becomes about 1.5708 radians, and an
                    // unset bearing gives 0.0 with bearingRadExists false.
                    Math.toRadians(
                        it
                    )
                },
                paddingExists = cameraOptions.padding != null,
                paddingLeft = MapView.dpToPxD(padding?.leftDp ?: 0.0),
                paddingTop = MapView.dpToPxD(padding?.topDp ?: 0.0),
                paddingRight = MapView.dpToPxD(padding?.rightDp ?: 0.0),
                paddingBottom = MapView.dpToPxD(padding?.bottomDp ?: 0.0),
                pitchExists = cameraOptions.pitchDegrees != null,
                pitchRadians = (cameraOptions.pitchDegrees ?: 0.0).let { Math.toRadians(it) }
            )
        }
    }
}
