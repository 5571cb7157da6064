package com.vk.maps

import com.vk.maps.data.MapEvent

/** Compass click handler that resets bearing to north; returns null if there is no camera controller. */
internal class CompassResetWithResult(
    private val mapView: MapView
) : () -> Unit? {
    /**
     * A null result means there was no camera controller, so bearing stayed unchanged.
     */
    override fun invoke(): Unit? =
        mapView.cameraController?.setBearing(
            degrees = 0.0,
            animationDurationMillis = 100,
            cameraMovingReason = MapEvent.CameraMovingReason.Control(MapEvent.Control.Compass),
        )
}
