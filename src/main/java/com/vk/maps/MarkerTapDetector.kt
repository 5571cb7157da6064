package com.vk.maps

/** Checks whether a tap at the given point hits a marker on the overlay. */
internal class MarkerTapDetector(
    private val mapView: MapView,
) : (Float, Float) -> Boolean {
    /**
     * Returns true when the overlay reports a marker under these coordinates.
     */
    override fun invoke(x: Float, y: Float): Boolean =
        mapView.mapOverlayView.detectMarkerTap(x, y)
}
