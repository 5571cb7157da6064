/*
 * Callback that sets the zoom inertia rate in native code.
 */
package com.vk.maps.bridge

internal class SetZoomInertiaRateLambda(
    private val zoomPerSecond: Double,
) : (Long) -> Unit {
    override fun invoke(nativePtr: Long) {
        // The value is passed unchanged as the native alpha argument.
        MapViewBridge.nativeSetZoomInertiaRate(
            ptr = nativePtr,
            alpha = zoomPerSecond,
        )
    }
}
