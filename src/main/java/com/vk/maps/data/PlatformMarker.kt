package com.vk.maps.data

/**
 * Marker Data: POJO for a Marker object.
 *
 * @param id String: unique identifier for this object
 * @param coordinates [com.vk.maps.data.LatLon] coordinates of the marker
 *
 * @deprecated Use BuiltinMarker instead
 */
@Deprecated("Use BuiltinMarker instead")
data class PlatformMarker(
    val id: String,
    val coordinates: LatLon,

    val pin: MarkerImage,

    val pinAlignment: MarkerImageAlignment = MarkerImageAlignment(),

    val zIndex: Double? = null,

    val tapMargins: Margins? = null,
)
