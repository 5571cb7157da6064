/*
 * A stateless singleton that forwards its Long argument to the native deselect call.
 */
package com.vk.maps.bridge

internal object DeselectBuiltinObjectAction : (Long) -> Unit {
    override fun invoke(pointer: Long) {
        MapViewBridge.nativeDeselectBuiltinObject(pointer)
    }
}
