package com.vk.maps.bridge

/**
 * Lambda для [MapViewBridge.makeNativeCall] в [MapViewBridge.setMinMaxZoom].
 *
 * Выбирает перегрузку JNI:
 * - оба значения → [MapViewBridge.nativeSetMinMaxZoom];
 * - только min → [MapViewBridge.nativeSetMinZoom];
 * - только max → [MapViewBridge.nativeSetMaxZoom];
 * - оба null — ничего не вызывает.
 */
internal class SetMinMaxZoomLambda(
    private val minZoom: Double?,
    private val maxZoom: Double?,
) : (Long) -> Unit {
    override fun invoke(nativePtr: Long) {
        // The both-set branch must come first, or a pair would set only the minimum. With both
        // null nothing is sent.
        when {
            minZoom != null && maxZoom != null -> {
                MapViewBridge.nativeSetMinMaxZoom(nativePtr, minZoom, maxZoom)
            }
            minZoom != null -> {
                MapViewBridge.nativeSetMinZoom(nativePtr, minZoom)
            }
            maxZoom != null -> {
                MapViewBridge.nativeSetMaxZoom(nativePtr, maxZoom)
            }
        }
    }
}
