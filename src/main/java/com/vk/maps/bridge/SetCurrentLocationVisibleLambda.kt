package com.vk.maps.bridge

/**
 * Lambda для [MapViewBridge.makeNativeCall] — показать/скрыть маркер текущего местоположения.
 *
 * JNI: [MapViewBridge.nativeSetCurrentLocationVisible].
 */
internal class SetCurrentLocationVisibleLambda(
    private val visible: Boolean,
) : (Long) -> Unit {
    /**
     * Sends only the flag; position, bearing and accuracy are set by separate calls.
     */
    override fun invoke(nativePtr: Long) {
        MapViewBridge.nativeSetCurrentLocationVisible(nativePtr, visible)
    }
}
