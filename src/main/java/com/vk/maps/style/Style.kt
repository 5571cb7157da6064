package com.vk.maps.style

import android.graphics.Bitmap
import com.vk.maps.bridge.StyleBridge

class Style internal constructor(internal val styleBridge: StyleBridge) : AutoCloseable {
    /**
     * Both constructors create a new bridge; createEmpty and createEmptyWithName only delegate to
     * them.
     */
    constructor() : this(StyleBridge())
    constructor(name: String) : this(StyleBridge(name))

    companion object {
        /** Create empty style */
        fun createEmpty(): Style {
            return Style()
        }

        /** Create empty style with name */
        fun createEmptyWithName(name: String): Style {
            return Style(name)
        }

        /** Preload [predefined] style */
        suspend fun createWithPredefinedStyle(predefined: PredefinedStyle): Style {
            val loader = StyleLoader()
            loader.use {
                return it.loadStyleUrl("mmr://api/styles/${predefined.value}.json")
            }
        }

        /** Preload style from [json] */
        suspend fun createFromJson(json: String): Style {
            val loader = StyleLoader()
            // The loader is closed on every exit, including when loading throws.
            loader.use {
                return it.loadStyleJson(json)
            }
        }

        /** Preload style from [url] */
        suspend fun createFromUrl(url: String): Style {
            val loader = StyleLoader()
            loader.use {
                return it.loadStyleUrl(url)
            }
        }
    }

    val name: String
        get() = styleBridge.name

    /** Returns arranged list of data sources */
    val dataSources: List<DataSource>
        get() = styleBridge.getDataSources().map { DataSource(it) }

    /** Returns arranged list of all layers */
    val layers: List<Layer>
        get() = styleBridge.getLayers().map { Layer(it) }

    override fun close() {
        styleBridge.close()
    }

    /** Returns data source with index on success */
    fun getDataSourceByIndex(index: Int): DataSource? {
        // Each call wraps the bridge in a new DataSource, so compare results with equals, which
        // goes by id, not by reference.
        return styleBridge.getDataSourceByIndex(index)?.let { DataSource(it) }
    }

    /** Returns data source with id on success */
    fun getDataSourceById(id: String): DataSource? {
        return styleBridge.getDataSourceById(id)?.let { DataSource(it) }
    }

    /**
     * Add the `source` to the current style.
     */
    fun addDataSource(dataSource: DataSource) {
        styleBridge.addDataSource(dataSource.dataSourceBridge)
    }

    /**
     * Removes the `source` from the current style.
     */
    fun removeDataSource(dataSource: DataSource) {
        styleBridge.removeDataSource(dataSource)
    }

    /**
     * Removes the source identified by `id` from the current style.
     */
    fun removeDataSource(dataSourceId: String) {
        styleBridge.removeDataSource(dataSourceId)
    }

    /** Returns layer with [index] on success */
    fun getLayerByIndex(index: Int): Layer? {
        // Null when the bridge finds no layer at this index; a found one gets a fresh Layer
        // wrapper.
        return styleBridge.getLayerByIndex(index)?.let { Layer(it) }
    }

    /** Returns layer with [id] on success */
    fun getLayerById(id: String): Layer? {
        return styleBridge.getLayerById(id)?.let { Layer(it) }
    }

    /**Append layers*/
    fun addLayer(layer: Layer) {
        styleBridge.addLayer(layer.layerBridge)
    }

    /**Insert layers in style by index*/
    fun insertLayer(layer: Layer, index: Int) {
        styleBridge.insertLayer(layer.layerBridge, index)
    }

    /**Insert layers in style before layer*/
    fun insertLayerBefore(layer: Layer, layerId: String) {
        styleBridge.insertLayerBefore(layer.layerBridge, layerId)
    }

    /**Remove layers from style*/
    fun removeLayer(layer: Layer) {
        styleBridge.removeLayer(layer)
    }

    fun removeLayerById(layerId: String) {
        styleBridge.removeLayerById(layerId)
    }

    /**
     * Adds DataSources and Layers to the `style`, if arrays are empty, then noop
     */
    fun addDataSourcesAndLayers(
        dataSource: List<DataSource>,
        layers: List<Layer>
    ) {
        // All data sources are added before any layer, so a layer added here never precedes a
        // source from the same call; either list may be empty.
        dataSource.forEach {
            styleBridge.addDataSource(it.dataSourceBridge)
        }
        layers.forEach {
            styleBridge.addLayer(it.layerBridge)
        }
    }

    fun getSpriteURL(key: String): String {
        return styleBridge.getSpriteUrl(key)
    }

    fun setSpriteURL(url: String, key: String) {
        styleBridge.setSpriteUrl(url, key)
    }

    fun setSprite(png: ByteArray, metadata: String, key: String) {
        styleBridge.setSprite(png, metadata, key)
    }

    fun removeSprite(key: String) {
        styleBridge.removeSprite(key)
    }

    fun addImage(key: String, pixelRatio: Float, bitmap: Bitmap) {
        styleBridge.addImage(key, pixelRatio, bitmap)
    }

    fun removeImage(key: String) {
        styleBridge.removeImage(key)
    }

    fun hasImage(key: String): Boolean {
        return styleBridge.hasImage(key)
    }

    /**
     * Alternative ways to name a style: a predefined one, a ready instance, raw JSON, or a URL.
     */
    sealed interface Type {
        class Predefined(val predefined: PredefinedStyle) : Type
        class Instance(val style: Style) : Type
        class Json(val json: String) : Type
        class Url(val url: String) : Type
    }

    sealed class PredefinedStyle(internal val value: String) {
        /** Main light style */
        object Main : PredefinedStyle("main_light_style")

        /** Main dark style */
        object Dark : PredefinedStyle("main_dark_style")

        /** Simple light style */
        object Simple : PredefinedStyle("simple_light_style")

        /** Simple dark style */
        object SimpleDark : PredefinedStyle("simple_dark_style")

        /** Gray light style */
        object GrayLight : PredefinedStyle("gray_light_style")

        /** Main navigation style */
        object NavigationMain : PredefinedStyle("nav_main_style")

        /** Dark navigation style */
        object NavigationDark : PredefinedStyle("nav_dark_style")
    }
}
