/*
 * Holds one built-in marker. zIndex is its only mutable field, and changing it also changes equals
 * and hashCode.
 */
package com.vk.maps.data

data class BuiltinMarker(
    val id: Int,
    val latLon: LatLon,
    val iconId: String,
    val alignment: MarkerImageAlignment,
    var zIndex: Int,
)
