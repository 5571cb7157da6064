/*
 * Describes a requested camera state: how the position is given, plus optional zoom, bearing,
 * padding and pitch, where null means unset.
 */
package com.vk.maps.data

data class CameraOptions(
    val coordinates: Coordinates,
    val zoom: Double? = null,
    val bearing: Double? = null,
    val padding: MapInsets? = null,
    val pitchDegrees: Double? = null,
) {
    /**
     * None carries no point, while Center and Around each carry one LatLon.
     */
    sealed interface Coordinates {
        object None : Coordinates
        class Center(val latLon: LatLon) : Coordinates
        class Around(val latLon: LatLon) : Coordinates
    }
}
