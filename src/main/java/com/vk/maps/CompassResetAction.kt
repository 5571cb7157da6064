package com.vk.maps

import com.vk.maps.data.MapEvent

/** Compass click handler that resets bearing to north (0 degrees). */
internal class CompassResetAction(
    private val mapView: MapView
) : () -> Unit {
    override fun invoke() {
        // Does nothing while cameraController is null; bearing 0.0 points the map north.
        mapView.cameraController?.setBearing(
            degrees = 0.0,
            animationDurationMillis = 100,
            cameraMovingReason = MapEvent.CameraMovingReason.Control(MapEvent.Control.Compass),
        )
    }
}
