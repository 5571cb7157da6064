/*
 * Stateless singleton callback that removes every marker through the native map pointer.
 */
package com.vk.maps.bridge

internal object RemoveAllMarkersLambda : (Long) -> Unit {
    override fun invoke(nativePtr: Long) {
        MapViewBridge.nativeRemoveAllMarkers(nativePtr)
    }
}
