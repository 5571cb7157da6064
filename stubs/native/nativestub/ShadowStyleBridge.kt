// Stand-in for the map engine's native library (maps_native_sdk): the natives of StyleBridge,
// LayerBridge and DataSourceBridge, as Robolectric shadows over the data in Styles.kt.
package nativestub

import com.vk.maps.bridge.DataSourceBridge
import com.vk.maps.bridge.LayerBridge
import com.vk.maps.bridge.StyleBridge
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(StyleBridge::class, isInAndroidSdk = false)
class ShadowStyleBridge {
    companion object {
        private fun style(ptr: Long): StyleData = Handles.get(ptr) ?: throw IllegalStateException("no style $ptr")

        @JvmStatic @Implementation
        fun nativeInitStyleBridge(): Long = Handles.add(StyleData(""))

        @JvmStatic @Implementation
        fun nativeInitStyleBridgeWithName(name: String): Long = Handles.add(StyleData(name))

        @JvmStatic @Implementation
        fun nativeCleanupStyleBridge(bridgePtr: Long) = Handles.forget(bridgePtr)

        @JvmStatic @Implementation
        fun nativeGetStyleName(bridgePtr: Long): String = style(bridgePtr).name

        @JvmStatic @Implementation
        fun nativeAddDataSource(bridgePtr: Long, dataSourceBridgePtr: Long) {
            Handles.get<SourceData>(dataSourceBridgePtr)?.let { style(bridgePtr).addSource(it) }
        }

        @JvmStatic @Implementation
        fun nativeGetDataSources(bridgePtr: Long): LongArray = style(bridgePtr).sources.map { Handles.add(it) }.toLongArray()

        @JvmStatic @Implementation
        fun nativeGetDataSourceByIndex(bridgePtr: Long, index: Int): Long =
            style(bridgePtr).sources.getOrNull(index)?.let { Handles.add(it) } ?: 0L

        @JvmStatic @Implementation
        fun nativeGetDataSourceById(bridgePtr: Long, id: String): Long =
            style(bridgePtr).sources.firstOrNull { it.id == id }?.let { Handles.add(it) } ?: 0L

        @JvmStatic @Implementation
        fun nativeRemoveDataSourceById(bridgePtr: Long, dataSourceId: String) {
            style(bridgePtr).sources.removeIf { it.id == dataSourceId }
        }

        @JvmStatic @Implementation
        fun nativeRemoveDataSource(bridgePtr: Long, dataSourcePtr: Long) {
            val source = Handles.get<SourceData>(dataSourcePtr) ?: return
            style(bridgePtr).sources.remove(source)
        }

        @JvmStatic @Implementation
        fun nativeGetLayers(bridgePtr: Long): LongArray = style(bridgePtr).layers.map { Handles.add(it) }.toLongArray()

        @JvmStatic @Implementation
        fun nativeAddLayer(bridgePtr: Long, layerBridgePtr: Long) {
            Handles.get<LayerData>(layerBridgePtr)?.let { style(bridgePtr).layers.add(it) }
        }

        @JvmStatic @Implementation
        fun nativeInsertLayer(bridgePtr: Long, layerBridgePtr: Long, index: Int) {
            val layers = style(bridgePtr).layers
            Handles.get<LayerData>(layerBridgePtr)?.let { layers.add(index.coerceIn(0, layers.size), it) }
        }

        @JvmStatic @Implementation
        fun nativeInsertLayerBefore(bridgePtr: Long, layerBridgePtr: Long, layerId: String) {
            val layers = style(bridgePtr).layers
            val layer = Handles.get<LayerData>(layerBridgePtr) ?: return
            val before = layers.indexOfFirst { it.id == layerId }
            if (before < 0) layers.add(layer) else layers.add(before, layer)
        }

        @JvmStatic @Implementation
        fun nativeRemoveLayerById(bridgePtr: Long, layerId: String) {
            style(bridgePtr).layers.removeIf { it.id == layerId }
        }

        @JvmStatic @Implementation
        fun nativeRemoveLayer(bridgePtr: Long, layerPtr: Long) {
            val layer = Handles.get<LayerData>(layerPtr) ?: return
            style(bridgePtr).layers.remove(layer)
        }

        @JvmStatic @Implementation
        fun nativeGetLayerById(bridgePtr: Long, id: String): Long =
            style(bridgePtr).layers.firstOrNull { it.id == id }?.let { Handles.add(it) } ?: 0L

        @JvmStatic @Implementation
        fun nativeGetLayerByIndex(bridgePtr: Long, index: Int): Long =
            style(bridgePtr).layers.getOrNull(index)?.let { Handles.add(it) } ?: 0L

        @JvmStatic @Implementation
        fun nativeGetSpriteUrl(bridgePtr: Long, key: String): String = style(bridgePtr).spriteUrls[key] ?: ""

        @JvmStatic @Implementation
        fun nativeSetSpriteUrl(bridgePtr: Long, spriteUrl: String, key: String) {
            style(bridgePtr).spriteUrls[key] = spriteUrl
        }

        /**
         * The raw bytes and metadata are stored as given; this stub decodes neither.
         */
        @JvmStatic @Implementation
        fun nativeSetSprite(bridgePtr: Long, rawImage: ByteArray, metadata: String, key: String) {
            style(bridgePtr).sprites[key] = rawImage to metadata
        }

        @JvmStatic @Implementation
        fun nativeRemoveSprite(bridgePtr: Long, key: String) {
            style(bridgePtr).apply {
                sprites.remove(key)
                spriteUrls.remove(key)
            }
        }

        /**
         * This stub keeps only the pixel array under the key; width, height and pixelRatio are
         * ignored.
         */
        @JvmStatic @Implementation
        fun nativeAddImage(bridgePtr: Long, pixels: IntArray, width: Int, height: Int, pixelRatio: Float, key: String) {
            style(bridgePtr).images[key] = pixels
        }

        @JvmStatic @Implementation
        fun nativeRemoveImage(bridgePtr: Long, key: String) {
            style(bridgePtr).images.remove(key)
        }

        @JvmStatic @Implementation
        fun nativeHasImage(bridgePtr: Long, key: String): Boolean = style(bridgePtr).images.containsKey(key)
    }
}

@Implements(LayerBridge::class, isInAndroidSdk = false)
class ShadowLayerBridge {
    companion object {
        /**
         * The layer starts visible and keeps only the source's id, null when the handle names no
         * source.
         */
        @JvmStatic @Implementation
        fun nativeInitLayerBridge(layerId: String, dataSourceBridgePtr: Long): Long =
            Handles.add(LayerData(layerId, Handles.get<SourceData>(dataSourceBridgePtr)?.id, true))

        /** JSON that isn't a layer gives the handle 0, which the bridge then refuses to use. */
        @JvmStatic @Implementation
        fun nativeInitLayerBridgeFromJson(layerJson: String): Long =
            runCatching { StyleJson.layer(JSONObject(layerJson)) }.getOrNull()?.let { Handles.add(it) } ?: 0L

        @JvmStatic @Implementation
        fun nativeCleanupLayerBridge(bridgePtr: Long) = Handles.forget(bridgePtr)

        @JvmStatic @Implementation
        fun nativeGetId(bridgePtr: Long): String = Handles.get<LayerData>(bridgePtr)?.id ?: ""

        @JvmStatic @Implementation
        fun nativeSetLayerVisible(bridgePtr: Long, isVisible: Boolean) {
            Handles.get<LayerData>(bridgePtr)?.visible = isVisible
        }

        @JvmStatic @Implementation
        fun nativeIsLayerVisible(bridgePtr: Long): Boolean = Handles.get<LayerData>(bridgePtr)?.visible ?: false
    }
}

@Implements(DataSourceBridge::class, isInAndroidSdk = false)
class ShadowDataSourceBridge {
    companion object {
        private fun source(ptr: Long): SourceData = Handles.get(ptr) ?: throw IllegalStateException("no source $ptr")

        @JvmStatic @Implementation
        fun nativeInitDataSourceBridge(id: String, type: Int, dataSourceJson: String, receiveTapEvents: Boolean): Long =
            Handles.add(SourceData(id, type, dataSourceJson, receiveTapEvents))

        /**
         * The polyline is turned into GeoJSON when the source is built, so the source reports type
         * GEOJSON (2) here.
         */
        @JvmStatic @Implementation
        fun nativeInitDataSourceBridgeFromEncodedPolyline(id: String, encodedString: String, receiveTapEvents: Boolean): Long =
            Handles.add(SourceData(id, GEOJSON, Polyline.toGeoJson(encodedString), receiveTapEvents))

        private const val GEOJSON = 2

        @JvmStatic @Implementation
        fun nativeCleanupDataSourceBridge(bridgePtr: Long) = Handles.forget(bridgePtr)

        @JvmStatic @Implementation
        fun nativeGetId(bridgePtr: Long): String = source(bridgePtr).id

        @JvmStatic @Implementation
        fun nativeGetType(bridgePtr: Long): Int = source(bridgePtr).type

        @JvmStatic @Implementation
        fun nativeSetHandleTapsAvailable(bridgePtr: Long, receive: Boolean) {
            source(bridgePtr).receiveTaps = receive
        }

        @JvmStatic @Implementation
        fun nativeSetGeoJSON(bridgePtr: Long, geoJSON: String) {
            source(bridgePtr).geoJson = geoJSON
        }

        @JvmStatic @Implementation
        fun nativeSetEncodedPolyline(bridgePtr: Long, polyline: String) {
            source(bridgePtr).geoJson = Polyline.toGeoJson(polyline)
        }
    }
}
