package com.vk.maps

import com.vk.maps.data.MapEvent

/** Zoom in click handler that zooms the map view in by 0.5 level with a 100ms animation. */
internal class ZoomInButtonAction(
    private val mapView: MapView
) : () -> Unit {
    override fun invoke() {
        // Uses the same 0.5 level step and 100 ms as ZoomOutButtonAction; keep both in sync.
        mapView.mapViewStateHolder.zoomIn(
            levelChange = 0.5f,
            durationMs = 100,
            reason = MapEvent.CameraMovingReason.Control(MapEvent.Control.ZoomButtons)
        )
    }
}
