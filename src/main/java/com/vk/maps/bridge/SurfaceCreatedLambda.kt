/*
 * Callback that passes a newly created Android Surface to the native map view.
 */
package com.vk.maps.bridge

import android.view.Surface

internal class SurfaceCreatedLambda(private val surface: Surface) : (Long) -> Unit {
    override fun invoke(nativePtr: Long) {
        MapViewBridge.nativeSurfaceCreated(nativePtr, surface)
    }
}
