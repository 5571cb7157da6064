// Stand-in for the map engine's native library (maps_native_sdk): the natives of MapStateBridge (the
// initial camera, locale and the style a view shows), as a Robolectric shadow.
package nativestub

import android.content.res.AssetManager
import com.vk.maps.bridge.MapStateBridge
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(MapStateBridge::class, isInAndroidSdk = false)
class ShadowMapStateBridge {
    companion object {
        /**
         * This stub keeps only the camera position, locale and feature selection; the asset
         * manager, projection, pitch zoom range, wrapping and marker overlap mode are ignored.
         */
        @JvmStatic @Implementation
        fun nativeInitMapStateBridge(
            assetManager: AssetManager, locale: String, cameraLat: Double, cameraLon: Double, cameraZoom: Double,
            cameraProjection: Int, minPitchLerpZoom: Double, maxPitchLerpZoom: Double, wrapX: Boolean, wrapY: Boolean,
            selectFeatures: Int, markersOverlapMode: Int,
        ): Long = Handles.add(MapStateData(Camera(cameraLat, cameraLon, cameraZoom), locale, selectFeatures))

        @JvmStatic @Implementation
        fun nativeCleanupMapStateBridge(bridgePtr: Long) = Handles.forget(bridgePtr)

        @JvmStatic @Implementation
        fun nativeSetStyle(bridgePtr: Long, styleBridgePtr: Long, force: Boolean) {
            val state = Handles.get<MapStateData>(bridgePtr) ?: return
            state.style = Handles.get<StyleData>(styleBridgePtr) ?: return
            val view = state.view ?: return
            view.reportEvent(MapViewData.TYPE_STYLE_LOADED)
            if (!view.mapShown) {
                view.mapShown = true
                view.reportEvent(MapViewData.TYPE_MAP_SHOWN)
            }
        }

        @JvmStatic @Implementation
        fun nativeGetStyle(bridgePtr: Long): Long =
            Handles.get<MapStateData>(bridgePtr)?.style?.let { Handles.add(it) } ?: 0L
    }
}
