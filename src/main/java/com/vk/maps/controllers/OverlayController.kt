/*
 * Marker calls go to two back ends: the deprecated platform markers to MapOverlayView, and builtin
 * markers, keyed by integer id, to MapViewBridge. removeAllMarkers is the only call that clears
 * both. Builtin-object selection passes the parsed reference id to the bridge. The two listeners
 * are public vars that callers replace; by default they do nothing.
 */
package com.vk.maps.controllers

import com.vk.maps.MapOverlayView
import com.vk.maps.bridge.MapViewBridge
import com.vk.maps.data.BuiltinMarker
import com.vk.maps.data.PlatformMarker
import com.vk.maps.data.SymbolAnnotation
import java.security.InvalidParameterException

class OverlayController internal constructor(
    private val mapViewBridge: MapViewBridge,
    private val mapOverlayView: MapOverlayView
) {

    /**
     * Defaults to a no-op lambda, so invoking it before a caller assigns one has no effect.
     */
    var markerTapListener: (OverlayController, PlatformMarker) -> Unit = { _, _ -> }
    var builtinMarkerClickListener: (OverlayController, Int) -> Unit = { _, _ -> }

    @Suppress("Deprecation")
    @Deprecated(message = "Use addBuiltinMarker method instead")
    fun addPlatformMarker(marker: PlatformMarker) {
        mapOverlayView.addMarker(marker)
    }

    @Suppress("Deprecation")
    @Deprecated(message = "Use removeBuiltinMarker method instead")
    fun removePlatformMarker(id: String) {
        mapOverlayView.removeMarker(id)
    }

    fun addBuiltinMarker(marker: BuiltinMarker) {
        // Negative ids are rejected before the bridge is reached; zero is accepted.
        if (marker.id < 0) {
            throw InvalidParameterException("id is less than 0.")
        } else {
            mapViewBridge.addMarker(
                marker.id,
                marker.latLon,
                marker.alignment,
                SymbolAnnotation(marker.iconId, ""),
                null,
                marker.zIndex
            )
        }
    }

    fun removeBuiltinMarker(id: Int) {
        mapViewBridge.removeMarker(id)
    }

    /**
     * Both stores are cleared, because platform and builtin markers live in separate back ends.
     */
    fun removeAllMarkers() {
        mapOverlayView.removeAllMarkers()
        mapViewBridge.removeAllMarkers()
    }

    /**
     * For example, "ff" parses to 255, while "0xff" throws.
     */
    fun selectBuiltinObject(refId: String) {
        // refId is hex, as MapEvent.BuiltinObject gives it out; toLong throws NumberFormatException
        // for anything else.
        mapViewBridge.selectBuiltinObject(refId.toLong(16))
    }

    fun deselectBuiltinObject() {
        mapViewBridge.deselectBuiltinObject()
    }
}
