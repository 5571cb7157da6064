/*
 * A stateless singleton that returns whatever nullable Long the native state extraction gives
 * back.
 */
package com.vk.maps.bridge

internal object ExtractMapStateAction : (Long) -> Long? {
    override fun invoke(pointer: Long): Long? {
        return MapViewBridge.nativeExtractMapState(pointer)
    }
}
