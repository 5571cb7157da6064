/*
 * Immutable settings for a map view in which every field has a default, so callers override only
 * what they need with named arguments or copy().
 */
package com.vk.maps

import com.vk.maps.data.LatLon
import com.vk.maps.style.Style

data class MapViewConfig(
    val center: LatLon = LatLon(0.0, 0.0),
    val zoomLevel: Double = 0.0,
    val cameraProjection: CameraProjection = CameraProjection.Perspective(),
    val style: Style.Type? = null,
    val logoConfig: LogoConfig = LogoConfig(),
    val selectFeatures: FeaturesSelectionMode = FeaturesSelectionMode.None,
    val markersOverlapMode: MarkersOverlapMode = MarkersOverlapMode.Enabled,
    val locale: String = "ru",
    val renderTarget: MapView.RenderTarget = MapView.RenderTarget.Surface
) {

    companion object {

        /**
         * Built purely from the defaults above; MapsSdk.mapViewConfig starts out as this instance.
         */
        val DEFAULT = MapViewConfig()

    }

}
