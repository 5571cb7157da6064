/*
 * A stateless singleton that returns the native visibility flag, which may be null rather than
 * false.
 */
package com.vk.maps.bridge

internal object IsCurrentLocationVisibleAction : (Long) -> Boolean? {
    override fun invoke(pointer: Long): Boolean? {
        return MapViewBridge.nativeIsCurrentLocationVisible(pointer)
    }
}
