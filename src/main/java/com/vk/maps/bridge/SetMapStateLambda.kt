/*
 * Callback that installs another MapState's native pointer into the map view and returns a
 * MapState wrapper around that same pointer.
 */
package com.vk.maps.bridge

import com.vk.maps.MapState

internal class SetMapStateLambda(private val mapState: MapState) : (Long) -> MapState? {
    override fun invoke(nativePtr: Long): MapState? {
        // A closed source bridge returns null without calling native code.
        if (mapState.mapStateBridge.bridgePtr == 0L) {
            return null
        }
        val newMapStatePtr = mapState.mapStateBridge.bridgePtr
        MapViewBridge.nativeSetMapState(nativePtr, newMapStatePtr)
        return MapState(MapStateBridge(newMapStatePtr))
    }
}
