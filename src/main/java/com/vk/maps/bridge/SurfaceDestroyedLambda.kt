/*
 * Stateless singleton callback that tells native code the surface was destroyed.
 */
package com.vk.maps.bridge

internal object SurfaceDestroyedLambda : (Long) -> Unit {
    override fun invoke(nativePtr: Long) {
        MapViewBridge.nativeSurfaceDestroyed(nativePtr)
    }
}
