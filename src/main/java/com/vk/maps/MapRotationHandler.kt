package com.vk.maps

/** Map rotation callback that updates compass rotation. */
internal class MapRotationHandler(
    private val mapView: MapView,
) : (Float) -> Unit {
    override fun invoke(bearing: Float) {
        // Forwards every bearing change so the compass icon follows map rotation.
        mapView.compassView.handleMapRotation(bearing)
    }
}
