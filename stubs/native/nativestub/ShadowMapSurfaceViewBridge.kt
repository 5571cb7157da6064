// Stand-in for the map engine's native library (maps_native_sdk): the natives of MapSurfaceViewBridge
// (the render surface's size and density), as a Robolectric shadow.
package nativestub

import com.vk.maps.MapTextureView
import com.vk.maps.bridge.MapSurfaceViewBridge
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(MapSurfaceViewBridge::class, isInAndroidSdk = false)
class ShadowMapSurfaceViewBridge {
    companion object {
        @Suppress("EXPOSED_PARAMETER_TYPE")
        @JvmStatic @Implementation
        fun nativeInit(viewBridgePtr: Long, surfaceView: MapTextureView?): Long =
            Handles.add(ShadowMapViewBridge.view(viewBridgePtr))

        @JvmStatic @Implementation
        fun nativeCleanupViewBridge(bridgePtr: Long) = Handles.forget(bridgePtr)

        @JvmStatic @Implementation
        fun nativeSurfaceChanged(bridgePtr: Long, width: Int, height: Int, dpi: Float) {
            Handles.get<MapViewData>(bridgePtr)?.apply {
                this.width = width
                this.height = height
                this.density = dpi
            }
        }
    }
}
