package com.vk.maps

import com.vk.maps.data.MapEvent
import com.vk.maps.data.PlatformMarker

/** Platform marker tap handler that notifies both the marker tap listener and the events listener. */
internal class PlatformMarkerTapHandler(
    private val mapView: MapView,
) : (PlatformMarker) -> Unit {
    override fun invoke(marker: PlatformMarker) {
        // Without an overlay controller the tap listener is skipped, but the event is still sent.
        mapView.overlayController?.apply {
            markerTapListener.invoke(this, marker)
        }
        mapView.eventsListener(MapEvent.PlatformMarkerTap(marker.id))
    }
}
