package com.vk.maps.bridge

/**
 * Lambda для [MapViewBridge.makeNativeCall] — удаление маркера по [id].
 */
internal class RemoveMarkerLambda(
    private val id: Int,
) : (Long) -> Unit {
    /**
     * Passes the marker id unchanged; nativePtr belongs to the map view.
     */
    override fun invoke(nativePtr: Long) {
        MapViewBridge.nativeRemoveMarker(nativePtr, id)
    }
}
