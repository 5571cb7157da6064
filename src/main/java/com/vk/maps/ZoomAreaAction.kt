package com.vk.maps

import com.vk.maps.data.MapEvent

/** Zoom handler for zoom area gestures; zooms in for a positive delta and out otherwise. */
internal class ZoomAreaAction(
    private val mapView: MapView
) : (Float) -> Unit {
    override fun invoke(levelDelta: Float) {
        // Halves the gesture delta, so a delta of 2 zooms in one level.
        val level = levelDelta * 0.5f
        if (level > 0) {
            mapView.mapViewStateHolder.zoomIn(
                levelChange = level,
                durationMs = 0,
                reason = MapEvent.CameraMovingReason.Control(MapEvent.Control.ZoomArea)
            )
        } else {
            // Zero also lands here; negating keeps levelChange positive, e.g. delta -1 zooms out
            // 0.5.
            mapView.mapViewStateHolder.zoomOut(
                levelChange = -level,
                durationMs = 0,
                reason = MapEvent.CameraMovingReason.Control(MapEvent.Control.ZoomArea)
            )
        }
    }
}
