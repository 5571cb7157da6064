/*
 * Converts the held CameraOptions with CameraOptionsJNI.fromCameraOptions and returns the
 * MapBounds the native call gives back for them.
 */
package com.vk.maps.bridge

import com.vk.maps.data.CameraOptions
import com.vk.maps.data.CameraOptionsJNI
import com.vk.maps.data.MapBounds

internal class GetBoundsFromCameraParamsAction(
    private val cameraOptions: CameraOptions
) : (Long) -> MapBounds {
    override fun invoke(pointer: Long): MapBounds {
        return MapViewBridge.nativeGetBoundsFromCameraParams(pointer, CameraOptionsJNI.fromCameraOptions(cameraOptions))
    }
}
