/*
 * Wraps a native map style, held as a handle by NativeBridge, and exposes its data sources,
 * layers, sprites and images to Kotlin. Each public method calls makeNativeCall with a lambda that
 * receives the handle as ptr and passes it to a private external function in the companion object.
 * Lookups get back raw native handles and wrap them in new DataSourceBridge or LayerBridge
 * objects, turning a zero handle into null. Bitmaps are converted to a flat array of reordered
 * pixel ints before they cross into native code.
 */
package com.vk.maps.bridge

import android.graphics.Bitmap
import com.vk.maps.style.DataSource
import com.vk.maps.style.Layer
import kotlin.jvm.JvmStatic

internal class StyleBridge : NativeBridge {

    /**
     * The three constructors create a new unnamed native style, create a named one, or adopt a
     * handle that already exists, such as one returned by other native code.
     */
    constructor() : super(nativeInitStyleBridge())
    constructor(name: String) : super(nativeInitStyleBridgeWithName(name))
    constructor(stylePtr: Long) : super(stylePtr)

    /**
     * Hands this bridge's handle to the native cleanup function; NativeBridge decides when this
     * override is called.
     */
    override fun nativeCleanup(ptr: Long) {
        nativeCleanupStyleBridge(ptr)
    }


    val name: String
        get() = makeNativeCall { ptr -> nativeGetStyleName(ptr) }

    fun addDataSource(dataSourceBridge: DataSourceBridge) {
        makeNativeCall { ptr -> nativeAddDataSource(ptr, dataSourceBridge.bridgePtr) }
    }

    /**
     * Each handle in the returned array gets its own new wrapper, so wrappers from two calls are
     * distinct objects even when they point to the same native source.
     */
    fun getDataSources(): List<DataSourceBridge> = makeNativeCall { ptr ->
        nativeGetDataSources(ptr).map { DataSourceBridge(it) }
    }


    /**
     * Returns null when the native lookup yields 0, for example when no source has that id.
     */
    fun getDataSourceById(id: String): DataSourceBridge? =
        makeNativeCall { ptr -> getDataSourceByPtr(nativeGetDataSourceById(ptr, id)) }


    fun getDataSourceByIndex(index: Int): DataSourceBridge? =
        makeNativeCall { ptr -> getDataSourceByPtr(nativeGetDataSourceByIndex(ptr, index)) }

    /**
     * A handle of 0 is treated as "not found"; any other value is wrapped without further checks.
     */
    private fun getDataSourceByPtr(ptr: Long): DataSourceBridge? {
        return if (ptr != 0L) {
            DataSourceBridge(ptr)
        } else {
            null
        }
    }

    fun removeDataSource(dataSourceId: String) {
        makeNativeCall { ptr -> nativeRemoveDataSourceById(ptr, dataSourceId) }
    }

    /**
     * Removes the source by the handle held by the DataSource's bridge, not by its id.
     */
    fun removeDataSource(dataSource: DataSource) {
        makeNativeCall { ptr ->
            nativeRemoveDataSource(ptr, dataSource.dataSourceBridge.bridgePtr)
        }
    }


    fun getLayers(): List<LayerBridge> = makeNativeCall { ptr ->
        nativeGetLayers(ptr).map { LayerBridge(it) }
    }

    fun addLayer(layerBridge: LayerBridge) {
        makeNativeCall { ptr -> nativeAddLayer(ptr, layerBridge.bridgePtr) }
    }

    /**
     * The index is passed to native code unchecked, so the native side decides what happens when
     * it is out of range.
     */
    fun insertLayer(layerBridge: LayerBridge, index: Int) {
        makeNativeCall { ptr -> nativeInsertLayer(ptr, layerBridge.bridgePtr, index) }
    }

    fun insertLayerBefore(layerBridge: LayerBridge, layerId: String) {
        makeNativeCall { ptr -> nativeInsertLayerBefore(ptr, layerBridge.bridgePtr, layerId) }
    }

    fun removeLayerById(layerId: String) {
        makeNativeCall { ptr -> nativeRemoveLayerById(ptr, layerId) }
    }

    fun removeLayer(layer: Layer) {
        makeNativeCall { ptr -> nativeRemoveLayer(ptr, layer.layerBridge.bridgePtr) }
    }

    fun getLayerById(id: String): LayerBridge? =
        makeNativeCall { ptr -> getLayerByPtr(nativeGetLayerById(ptr, id)) }

    fun getLayerByIndex(index: Int): LayerBridge? =
        makeNativeCall { ptr -> getLayerByPtr(nativeGetLayerByIndex(ptr, index)) }

    /**
     * Same zero-means-absent rule as getDataSourceByPtr, applied to layer handles.
     */
    private fun getLayerByPtr(ptr: Long): LayerBridge? {
        return if (ptr != 0L) {
            LayerBridge(ptr)
        } else {
            null
        }
    }

    /**
     * Sprite URLs, sprite data and removals are all addressed by key, so one style can hold
     * several sprites side by side.
     */
    fun getSpriteUrl(key: String): String =
        makeNativeCall { ptr -> nativeGetSpriteUrl(ptr, key) }

    fun setSpriteUrl(spriteUrl: String, key: String) {
        makeNativeCall { ptr -> nativeSetSpriteUrl(ptr, spriteUrl, key) }
    }

    /**
     * The raw image bytes and the metadata string are passed through unchanged; this method
     * neither parses nor validates them.
     */
    fun setSprite(rawImage: ByteArray, metadata: String, key: String) {
        makeNativeCall { ptr -> nativeSetSprite(ptr, rawImage, metadata, key) }
    }

    fun removeSprite(key: String) {
        makeNativeCall { ptr -> nativeRemoveSprite(ptr, key) }
    }

    fun addImage(key: String, pixelRatio: Float, bitmap: Bitmap) {
        makeNativeCall { ptr ->
            // Get pixels from bitmap
            val pixels = IntArray(bitmap.width * bitmap.height)
            // getPixels fills the array in row-major order with a stride equal to the width, one
            // ARGB int per pixel; a 2×3 bitmap gives 6 ints.
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)

            // Swap red and blue so the pixel bytes are laid out as RGBA in memory
            for (i in pixels.indices) {
                val pixel = pixels[i]
                val red = (pixel shr 16) and 0xFF
                val green = (pixel shr 8) and 0xFF
                val blue = (pixel shr 0) and 0xFF
                // The mask is needed because shr is an arithmetic shift: for alpha 0x80 the int is
                // negative, and without "and 0xFF" the upper bits would fill with ones.
                val alpha = (pixel shr 24) and 0xFF

                // Example: 0x80FF0000 (alpha 0x80, red 0xFF) becomes 0x800000FF, with red moved to
                // the low byte and alpha kept in the high byte.
                pixels[i] = (red shl 0) or (green shl 8) or (blue shl 16) or (alpha shl 24)
            }

            // Width and height travel with the flat array so native code can rebuild the rows, and
            // pixelRatio is passed unchanged.
            nativeAddImage(ptr, pixels, bitmap.width, bitmap.height, pixelRatio, key)
        }
    }

    fun removeImage(key: String) {
        makeNativeCall { ptr -> nativeRemoveImage(ptr, key) }
    }

    fun hasImage(key: String): Boolean =
        makeNativeCall { ptr -> nativeHasImage(ptr, key) }

    override fun getBridgeName(): String = "StyleBridge"

    /**
     * Every external except the two init functions takes the style handle as its first argument;
     * the init functions return a new handle instead.
     */
    companion object {
        @JvmStatic
        private external fun nativeInitStyleBridge(): Long

        @JvmStatic
        private external fun nativeInitStyleBridgeWithName(name: String): Long

        @JvmStatic
        private external fun nativeCleanupStyleBridge(bridgePtr: Long)

        @JvmStatic
        private external fun nativeGetStyleName(bridgePtr: Long): String

        @JvmStatic
        private external fun nativeAddDataSource(bridgePtr: Long, dataSourceBridgePtr: Long)

        /**
         * Returns one handle per data source, and each is wrapped by getDataSources.
         */
        @JvmStatic
        private external fun nativeGetDataSources(bridgePtr: Long): LongArray

        /**
         * A return value of 0 is read by getDataSourceByPtr as "no such source".
         */
        @JvmStatic
        private external fun nativeGetDataSourceByIndex(bridgePtr: Long, index: Int): Long

        @JvmStatic
        private external fun nativeGetDataSourceById(bridgePtr: Long, id: String): Long

        @JvmStatic
        private external fun nativeRemoveDataSourceById(bridgePtr: Long, dataSourceId: String)

        @JvmStatic
        private external fun nativeRemoveDataSource(bridgePtr: Long, dataSourcePtr: Long)

        @JvmStatic
        private external fun nativeGetLayers(bridgePtr: Long): LongArray

        @JvmStatic
        private external fun nativeAddLayer(bridgePtr: Long, layerBridgePtr: Long)

        @JvmStatic
        private external fun nativeInsertLayer(bridgePtr: Long, layerBridgePtr: Long, index: Int)

        @JvmStatic
        private external fun nativeInsertLayerBefore(
            bridgePtr: Long,
            layerBridgePtr: Long,
            layerId: String
        )

        @JvmStatic
        private external fun nativeRemoveLayerById(bridgePtr: Long, layerId: String)

        @JvmStatic
        private external fun nativeRemoveLayer(bridgePtr: Long, layerPtr: Long)

        @JvmStatic
        private external fun nativeGetLayerById(bridgePtr: Long, id: String): Long

        @JvmStatic
        private external fun nativeGetLayerByIndex(bridgePtr: Long, index: Int): Long

        @JvmStatic
        private external fun nativeGetSpriteUrl(bridgePtr: Long, key: String): String

        @JvmStatic
        private external fun nativeSetSpriteUrl(bridgePtr: Long, spriteUrl: String, key: String)

        @JvmStatic
        private external fun nativeSetSprite(
            bridgePtr: Long,
            rawImage: ByteArray,
            metadata: String,
            key: String
        )

        @JvmStatic
        private external fun nativeRemoveSprite(bridgePtr: Long, key: String)

        /**
         * Receives the reordered pixels, which number width × height, in the order getPixels wrote
         * them.
         */
        @JvmStatic
        private external fun nativeAddImage(
            bridgePtr: Long, pixels: IntArray,
            width: Int, height: Int, pixelRatio: Float, key: String
        )

        @JvmStatic
        private external fun nativeRemoveImage(bridgePtr: Long, key: String)

        @JvmStatic
        private external fun nativeHasImage(bridgePtr: Long, key: String): Boolean
    }
}
