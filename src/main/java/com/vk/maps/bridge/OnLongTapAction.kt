/*
 * Sends a view position to nativeOnTap with the flag set to true, which is its only difference
 * from OnTapAction.
 */
package com.vk.maps.bridge

internal class OnLongTapAction(
    private val x: Float,
    private val y: Float
) : (Long) -> Unit {
    override fun invoke(pointer: Long) {
        MapViewBridge.nativeOnTap(
            pointer,
            x,
            y,
            true
        )
    }
}
