/*
 * Callback that forwards a built-in map object's refId to native selection, unchanged.
 */
package com.vk.maps.bridge

internal class SelectBuiltinObjectLambda(
    private val refId: Long,
) : (Long) -> Unit {
    override fun invoke(nativePtr: Long) {
        MapViewBridge.nativeSelectBuiltinObject(nativePtr, refId)
    }
}
