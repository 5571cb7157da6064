/*
 * Starts a Dart side, initializes the map through the plug-in, shows the native view, and waits
 * until MAP_DID_SHOW has been received, so each test begins with a ready map. events() and
 * eventTypes() read what the Dart side has received so far.
 */
package ru.vk.flutter_vk_maps

import com.vk.maps.MapView
import mapsserver.MapsServer
import unnamed.Configuration
import unnamed.FeaturesSelectionMode
import unnamed.LatLon
import unnamed.MapEvent
import unnamed.MapEventType
import unnamed.MapPredefinedStyle
import sdk.MapTestSupport

/** A Dart side attached to the plug-in, with the map initialized against the maps-server stand-in and shown. */
class InitializedMap(selectFeatures: FeaturesSelectionMode? = null) {
    val dart = DartSide.attach()
    val mapView: MapView

    init {
        dart.value("VKMaps", "initialize", Configuration(
            apiKey = "test-key", baseURL = MapsServer.baseUrl, center = LatLon(55.75, 37.62), zoom = 11.0,
            predefinedStyle = MapPredefinedStyle.MAIN, selectFeatures = selectFeatures, locale = "en",
        ))
        mapView = dart.showMapView() as MapView
        // The show event arrives only after background style loading, so a single idle() would not
        // be enough.
        MapTestSupport.idleUntil { eventTypes().contains(MapEventType.MAP_DID_SHOW) }
    }

    fun events() = dart.events().map { it as MapEvent }

    fun eventTypes() = events().map { it.type }
}
