/*
 * Carries a bounding box, padding and animation length, and flattens them into primitive arguments
 * for nativeFitBounds on invoke.
 */
package com.vk.maps.bridge

import com.vk.maps.MapView
import com.vk.maps.data.LatLon
import com.vk.maps.data.MapEvent
import com.vk.maps.data.MapInsets

internal class FitBoundsAction(
    private val northEast: LatLon,
    private val southWest: LatLon,
    private val padding: MapInsets,
    private val animationDurationMillis: Int,
    private val cameraMovingContext: MapEvent.CameraMovingContext
) : (Long) -> Unit {

    override fun invoke(pointer: Long) {
        // Padding goes through MapView.dpToPxD in left, top, right, bottom order. Dividing by
        // 1000.0 rather than 1000 keeps the fraction, so 250 ms is passed as 0.25 instead of 0.
        MapViewBridge.nativeFitBounds(
            pointer,
            northEast.latitude,
            northEast.longitude,
            southWest.latitude,
            southWest.longitude,
            MapView.dpToPxD(padding.leftDp),
            MapView.dpToPxD(padding.topDp),
            MapView.dpToPxD(padding.rightDp),
            MapView.dpToPxD(padding.bottomDp),
            animationDurationMillis / 1000.0,
            cameraMovingContext
        )
    }
}
