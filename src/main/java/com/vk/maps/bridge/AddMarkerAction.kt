/*
 * Bundles all the data for one marker into a function object that forwards it to
 * MapViewBridge.nativeAddMarker when invoked with a Long. The LatLon is split into latitude and
 * longitude, and the anchor enum is turned into an Int code. The annotations, id and zIndex pass
 * through unchanged.
 */
package com.vk.maps.bridge

import com.vk.maps.MapView
import com.vk.maps.data.CircleAnnotation
import com.vk.maps.data.LatLon
import com.vk.maps.data.MarkerImageAlignment
import com.vk.maps.data.SymbolAnnotation

internal class AddMarkerAction(
    private val id: Int,
    private val latLon: LatLon,
    private val alignment: MarkerImageAlignment,
    private val symbolAnnotation: SymbolAnnotation,
    private val circleAnnotation: CircleAnnotation?,
    private val zIndex: Int
) : (Long) -> Unit {
    override fun invoke(pointer: Long) {
        // Both offset components go through MapView.dpToPxF first, so the native side never
        // receives the raw offsetDp values.
        return MapViewBridge.nativeAddMarker(
            pointer,
            id,
            latLon.latitude,
            latLon.longitude,
            alignment.anchor.nativeCode,
            MapView.dpToPxF(alignment.offsetDp.x),
            MapView.dpToPxF(alignment.offsetDp.y),
            symbolAnnotation,
            circleAnnotation,
            zIndex
        )
    }

    // Numeric anchor code expected by the native side.
    private val MarkerImageAlignment.Anchor.nativeCode: Int
        get() = when (this) {
            // Each anchor maps to its own code from 0 to 8. Because the when is exhaustive, a new
            // Anchor value will not compile until it gets a code the native side also accepts.
            MarkerImageAlignment.Anchor.Center -> 0
            MarkerImageAlignment.Anchor.Top -> 1
            MarkerImageAlignment.Anchor.Bottom -> 2
            MarkerImageAlignment.Anchor.Right -> 3
            MarkerImageAlignment.Anchor.Left -> 4
            MarkerImageAlignment.Anchor.BottomLeft -> 5
            MarkerImageAlignment.Anchor.BottomRight -> 6
            MarkerImageAlignment.Anchor.TopLeft -> 7
            MarkerImageAlignment.Anchor.TopRight -> 8
        }
}
