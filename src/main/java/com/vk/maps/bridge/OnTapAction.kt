/*
 * Sends a view position to nativeOnTap with the flag set to false, while OnLongTapAction passes
 * true to the same call.
 */
package com.vk.maps.bridge

internal class OnTapAction(
    private val x: Float,
    private val y: Float
) : (Long) -> Unit {
    override fun invoke(pointer: Long) {
        MapViewBridge.nativeOnTap(
            pointer,
            x,
            y,
            false
        )
    }
}
