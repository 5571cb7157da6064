package com.vk.maps

import com.vk.maps.data.MapEvent

/** Zoom out click handler that zooms the map view out by 0.5 level with a 100ms animation. */
internal class ZoomOutButtonAction(
    private val mapView: MapView
) : () -> Unit {
    override fun invoke() {
        // The Control reason marks this camera move as coming from the zoom buttons.
        mapView.mapViewStateHolder.zoomOut(
            levelChange = 0.5f,
            durationMs = 100,
            reason = MapEvent.CameraMovingReason.Control(MapEvent.Control.ZoomButtons)
        )
    }
}
