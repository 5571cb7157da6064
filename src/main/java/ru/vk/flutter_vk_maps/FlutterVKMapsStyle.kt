/*
 * Keeps map style objects in the shared FlutterVKMapsClient.styles map under random UUID strings,
 * and uses those strings as the handles it exchanges with the caller. The create methods build a
 * style, store it and pass its new key to the callback. All other methods first check that the key
 * parses as a UUID, then look the style up in that map before they read or change its data
 * sources, layers, layer visibility or images. Creating from JSON, from a URL or from a predefined
 * style runs in a coroutine that loads on the IO dispatcher. Every other method runs on the
 * caller's thread. Each failed check passes a failure Result to the callback and returns, so later
 * steps only see a resolved style.
 */
package ru.vk.flutter_vk_maps

import android.graphics.BitmapFactory
import com.vk.maps.style.DataSource
import com.vk.maps.style.Layer
import com.vk.maps.style.Style
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.MapPredefinedStyle
import unnamed.MapStyle

/**
 * Bridges MapStyle calls to Style objects; a style created here can be reached by its UUID key
 * from any other method, because the key lives in the shared client map.
 */
class FlutterVKMapsStyle : MapStyle {
    /**
     * SupervisorJob keeps one failed create coroutine from cancelling the others on this scope.
     * Because the scope uses Dispatchers.Default, the callbacks of the async create methods run on
     * a background thread, not the caller's.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Unlike the other create methods, this one is synchronous: it stores the empty style and
     * calls back before returning.
     */
    override fun createEmpty(callback: (Result<String>) -> Unit) {
        val style = Style.createEmpty()
        val uuid = UUID.randomUUID().toString()
        // The random UUID string is the only handle the caller gets, and every later call must
        // pass it back unchanged to find this style.
        FlutterVKMapsClient.styles[uuid] = style
        callback(Result.success(uuid))
    }

    override fun createFromJSON(json: String, callback: (Result<String>) -> Unit) {
        // The method returns at once, and the callback fires later from the coroutine with either
        // the new key or the thrown error.
        scope.launch {
            try {
                // Parsing moves to the IO dispatcher, then control returns to Default to register
                // the style.
                val style = withContext(Dispatchers.IO) {
                    Style.createFromJson(json)
                }
                val uuid = UUID.randomUUID().toString()
                FlutterVKMapsClient.styles[uuid] = style
                callback(Result.success(uuid))
            } catch (e: Throwable) {
                callback(Result.failure(e))
            }
        }
    }

    override fun createFromURL(url: String, callback: (Result<String>) -> Unit) {
        scope.launch {
            try {
                // The style is fetched from the URL on the IO dispatcher. Network or parse errors
                // surface in the catch below.
                val style = withContext(Dispatchers.IO) {
                    Style.createFromUrl(url)
                }
                val uuid = UUID.randomUUID().toString()
                FlutterVKMapsClient.styles[uuid] = style
                callback(Result.success(uuid))
            } catch (e: Throwable) {
                callback(Result.failure(e))
            }
        }
    }

    override fun createPredefinedStyle(type: MapPredefinedStyle, callback: (Result<String>) -> Unit) {
        scope.launch {
            // This when is an expression over the enum with no else branch, so adding a
            // MapPredefinedStyle value causes a compile error until it is mapped here. The mapping
            // runs outside the try.
            val predefinedStyle = when (type) {
                MapPredefinedStyle.MAIN -> Style.PredefinedStyle.Main
                MapPredefinedStyle.DARK -> Style.PredefinedStyle.Dark
                MapPredefinedStyle.NAVIGATION_MAIN -> Style.PredefinedStyle.NavigationMain
                MapPredefinedStyle.NAVIGATION_DARK -> Style.PredefinedStyle.NavigationDark
                MapPredefinedStyle.SIMPLE -> Style.PredefinedStyle.Simple
                MapPredefinedStyle.SIMPLE_DARK -> Style.PredefinedStyle.SimpleDark
                MapPredefinedStyle.GRAY_LIGHT -> Style.PredefinedStyle.GrayLight
            }

            try {
                val style = withContext(Dispatchers.IO) {
                    Style.createWithPredefinedStyle(predefinedStyle)
                }
                val uuid = UUID.randomUUID().toString()
                FlutterVKMapsClient.styles[uuid] = style
                callback(Result.success(uuid))
            } catch (e: Throwable) {
                callback(Result.failure(e))
            }
        }
    }

    /**
     * Reports the style's name, and an empty string when the style has none, so a success always
     * carries a non-null string.
     */
    override fun getName(id: String, callback: (Result<String>) -> Unit) {
        // The return inside onFailure is a non-local return from getName, which is allowed because
        // runCatching and onFailure are inline. For example, id "abc" fails UUID parsing and
        // yields "invalid style id!", while a well-formed UUID that was never registered passes
        // this check and fails at the map lookup instead.
        runCatching {
            UUID.fromString(id)
        }.onFailure {
            callback(Result.failure(Exception("invalid style id!")))
            return
        }

        val style = FlutterVKMapsClient.styles[id]
        if (style == null) {
            callback(Result.failure(Exception("Style with id: $id, not exist. Check id!")))
            return
        }

        val name = style.name
        if (name != null) {
            callback(Result.success(name))
            return
        }

        callback(Result.success(""))
    }

    /**
     * The ids come back in the order that style.dataSources lists them.
     */
    override fun getSourceIds(styleId: String, callback: (Result<List<String>>) -> Unit) {
        runCatching {
            UUID.fromString(styleId)
        }.onFailure {
            callback(Result.failure(Exception("invalid style id!")))
            return
        }

        val style = FlutterVKMapsClient.styles[styleId]
        if (style != null) {
            val dataSources = style.dataSources
            val ids = dataSources.map { it.id }
            callback(Result.success(ids))
        } else {
            callback(Result.failure(Exception("Style with id: $styleId, not exist. Check id!")))
        }
    }

    /**
     * The ids come back in the order that style.layers lists them, which is the index space used
     * by getLayerIdByIndex and insertLayer.
     */
    override fun getLayerIds(styleId: String, callback: (Result<List<String>>) -> Unit) {
        runCatching {
            UUID.fromString(styleId)
        }.onFailure {
            callback(Result.failure(Exception("invalid style id!")))
            return
        }

        val style = FlutterVKMapsClient.styles[styleId]
        if (style != null) {
            val layers = style.layers
            val ids = layers.map { it.id }
            callback(Result.success(ids))
        } else {
            callback(Result.failure(Exception("Style with id: $styleId, not exist. Check id!")))
        }
    }

    /**
     * toInt keeps only the low 32 bits of the Long, so 4294967296 becomes 0. When no source exists
     * at the index, the result is a success carrying null, not a failure.
     */
    override fun getSourceIdByIndex(styleId: String, sourceIndex: Long, callback: (Result<String?>) -> Unit) {
        runCatching {
            UUID.fromString(styleId)
        }.onFailure {
            callback(Result.failure(Exception("invalid style id!")))
            return
        }

        val style = FlutterVKMapsClient.styles[styleId]
        if (style != null) {
            val source = style.getDataSourceByIndex(sourceIndex.toInt())
            callback(Result.success(source?.id))
        } else {
            callback(Result.failure(Exception("Style with id: $styleId, not exist. Check id!")))
        }
    }


    /**
     * The empty-data check runs before the id check, so an empty payload with a bad id reports the
     * payload error. The source is created with the GeoJSON type and the given tap-event flag.
     */
    override fun addSource(styleId: String, sourceId: String, sourceGeoJsonData: String, receiveTapEvents: Boolean, callback: (Result<Unit>) -> Unit) {
        if (sourceGeoJsonData.isEmpty()) {
            callback(Result.failure(Exception("sourceGeoJsonData shouldn't be empty!")))
            return
        }

        runCatching {
            UUID.fromString(styleId)
        }.onFailure {
            callback(Result.failure(Exception("invalid style id!")))
            return
        }

        val style = FlutterVKMapsClient.styles[styleId]
        if (style != null) {
            style.addDataSource(DataSource(sourceId, DataSource.Type.GeoJSON, sourceGeoJsonData, receiveTapEvents))
            callback(Result.success(Unit))
        } else {
            callback(Result.failure(Exception("Style with id: $styleId, not exist. Check id!")))
        }
    }

    /**
     * Uses the DataSource constructor that takes an encoded polyline string and no explicit type.
     */
    override fun addSourceFromEncodedPolyline(styleId: String, sourceId: String, encodedPolyline: String, receiveTapEvents: Boolean, callback: (Result<Unit>) -> Unit) {
        if (encodedPolyline.isEmpty()) {
            callback(Result.failure(Exception("encodedPolyline shouldn't be empty!")))
            return
        }

        runCatching {
            UUID.fromString(styleId)
        }.onFailure {
            callback(Result.failure(Exception("invalid style id!")))
            return
        }

        val style = FlutterVKMapsClient.styles[styleId]
        if (style != null) {
            style.addDataSource(DataSource(sourceId, encodedPolyline, receiveTapEvents))
            callback(Result.success(Unit))
        } else {
            callback(Result.failure(Exception("Style with id: $styleId, not exist. Check id!")))
        }
    }

    /**
     * Success is reported once removeDataSource returns; this method doesn't check whether
     * sourceId was present.
     */
    override fun removeSourceById(styleId: String, sourceId: String, callback: (Result<Unit>) -> Unit) {
        runCatching {
            UUID.fromString(styleId)
        }.onFailure {
            callback(Result.failure(Exception("invalid style id!")))
            return
        }

        val style = FlutterVKMapsClient.styles[styleId]
        if (style != null) {
            style.removeDataSource(sourceId)
            callback(Result.success(Unit))
        } else {
            callback(Result.failure(Exception("Style with id: $styleId, not exist. Check id!")))
        }
    }

    /**
     * Replaces the GeoJSON of a source that already exists. Lookup goes from style to source, and
     * each missing level reports its own error message.
     */
    override fun setGeoJson(styleId: String, sourceId: String, geoJsonData: String, callback: (Result<Unit>) -> Unit) {
        if (geoJsonData.isEmpty()) {
            callback(Result.failure(Exception("geoJsonData shouldn't be empty!")))
            return
        }

        runCatching {
            UUID.fromString(styleId)
        }.onFailure {
            callback(Result.failure(Exception("invalid style id!")))
            return
        }

        val style = FlutterVKMapsClient.styles[styleId]
        if (style != null) {
            val source = style.getDataSourceById(sourceId)
            if (source != null) {
                source.setGeoJSON(geoJsonData)
                callback(Result.success(Unit))
            } else {
                callback(Result.failure(Exception("Source with id: $sourceId, not exist. Check id!")))
            }
        } else {
            callback(Result.failure(Exception("Style with id: $styleId, not exist. Check id!")))
        }
    }

    /**
     * Same flow as setGeoJson, but the source receives an encoded polyline.
     */
    override fun setEncodedPolyline(styleId: String, sourceId: String, polyline: String, callback: (Result<Unit>) -> Unit) {
        if (polyline.isEmpty()) {
            callback(Result.failure(Exception("polyline shouldn't be empty!")))
            return
        }

        runCatching {
            UUID.fromString(styleId)
        }.onFailure {
            callback(Result.failure(Exception("invalid style id!")))
            return
        }

        val style = FlutterVKMapsClient.styles[styleId]
        if (style != null) {
            val source = style.getDataSourceById(sourceId)
            if (source != null) {
                source.setEncodedPolyline(polyline)
                callback(Result.success(Unit))
            } else {
                callback(Result.failure(Exception("Source with id: $sourceId, not exist. Check id!")))
            }
        } else {
            callback(Result.failure(Exception("Style with id: $styleId, not exist. Check id!")))
        }
    }

    /**
     * Works like getSourceIdByIndex: the index is truncated to Int, and a missing layer gives
     * success with null.
     */
    override fun getLayerIdByIndex(styleId: String, layerIndex: Long, callback: (Result<String?>) -> Unit) {
        runCatching {
            UUID.fromString(styleId)
        }.onFailure {
            callback(Result.failure(Exception("invalid style id!")))
            return
        }

        val style = FlutterVKMapsClient.styles[styleId]
        if (style != null) {
            val layer = style.getLayerByIndex(layerIndex.toInt())
            callback(Result.success(layer?.id))
        } else {
            callback(Result.failure(Exception("Style with id: $styleId, not exist. Check id!")))
        }
    }

    /**
     * The layer is built from the raw JSON string and handed to style.addLayer. Only emptiness is
     * checked here; anything the Layer constructor throws is not turned into a Result.
     */
    override fun addLayer(styleId: String, layerJsonData: String, callback: (Result<Unit>) -> Unit) {
        if (layerJsonData.isEmpty()) {
            callback(Result.failure(Exception("layerJsonData shouldn't be empty!")))
            return
        }

        runCatching {
            UUID.fromString(styleId)
        }.onFailure {
            callback(Result.failure(Exception("invalid style id!")))
            return
        }

        val style = FlutterVKMapsClient.styles[styleId]
        if (style != null) {
            style.addLayer(Layer(layerJsonData))
            callback(Result.success(Unit))
        } else {
            callback(Result.failure(Exception("Style with id: $styleId, not exist. Check id!")))
        }
    }

    /**
     * atIndex is truncated with toInt before insertion, so the same 32-bit wrap as
     * getSourceIdByIndex applies.
     */
    override fun insertLayer(styleId: String, layerJsonData: String, atIndex: Long, callback: (Result<Unit>) -> Unit) {
        if (layerJsonData.isEmpty()) {
            callback(Result.failure(Exception("layerJsonData shouldn't be empty!")))
            return
        }

        runCatching {
            UUID.fromString(styleId)
        }.onFailure {
            callback(Result.failure(Exception("invalid style id!")))
            return
        }

        val style = FlutterVKMapsClient.styles[styleId]
        if (style != null) {
            style.insertLayer(Layer(layerJsonData), atIndex.toInt())
            callback(Result.success(Unit))
        } else {
            callback(Result.failure(Exception("Style with id: $styleId, not exist. Check id!")))
        }
    }

    /**
     * beforeId is passed to insertLayerBefore without any check of its own.
     */
    override fun insertLayerBefore(styleId: String, layerJsonData: String, beforeId: String, callback: (Result<Unit>) -> Unit) {
        if (layerJsonData.isEmpty()) {
            callback(Result.failure(Exception("layerJsonData shouldn't be empty!")))
            return
        }

        runCatching {
            UUID.fromString(styleId)
        }.onFailure {
            callback(Result.failure(Exception("invalid style id!")))
            return
        }

        val style = FlutterVKMapsClient.styles[styleId]
        if (style != null) {
            style.insertLayerBefore(Layer(layerJsonData), beforeId)
            callback(Result.success(Unit))
        } else {
            callback(Result.failure(Exception("Style with id: $styleId, not exist. Check id!")))
        }
    }

    /**
     * Here the style id is checked before layerId emptiness, the reverse of the methods that check
     * payloads first. A bad style id together with an empty layerId therefore reports "invalid
     * style id!".
     */
    override fun removeLayer(styleId: String, layerId: String, callback: (Result<Unit>) -> Unit) {
        runCatching {
            UUID.fromString(styleId)
        }.onFailure {
            callback(Result.failure(Exception("invalid style id!")))
            return
        }

        if (layerId.isEmpty()) {
            callback(Result.failure(Exception("layerId shouldn't be empty!")))
            return
        }

        val style = FlutterVKMapsClient.styles[styleId]
        if (style != null) {
            // Success follows whatever removeLayerById does; whether the layer existed is not
            // checked.
            style.removeLayerById(layerId)
            callback(Result.success(Unit))
        } else {
            callback(Result.failure(Exception("Style with id: $styleId, not exist. Check id!")))
        }
    }

    /**
     * Reads layer.isVisible. An unknown layer id is a failure here, not a false value.
     */
    override fun getLayerVisibility(styleId: String, layerId: String, callback: (Result<Boolean>) -> Unit) {
        runCatching {
            UUID.fromString(styleId)
        }.onFailure {
            callback(Result.failure(Exception("invalid style id!")))
            return
        }

        if (layerId.isEmpty()) {
            callback(Result.failure(Exception("layerId shouldn't be empty!")))
            return
        }

        val style = FlutterVKMapsClient.styles[styleId]
        if (style != null) {
            val layer = style.getLayerById(layerId)
            if (layer != null) {
                callback(Result.success(layer.isVisible))
            } else {
                callback(Result.failure(Exception("Layer with id: $layerId, not exist. Check id!")))
            }
        } else {
            callback(Result.failure(Exception("Style with id: $styleId, not exist. Check id!")))
        }
    }

    /**
     * Writes isVisible on the layer found by id, after the same three checks as
     * getLayerVisibility.
     */
    override fun setLayerVisibility(styleId: String, layerId: String, visibility: Boolean, callback: (Result<Unit>) -> Unit) {
        runCatching {
            UUID.fromString(styleId)
        }.onFailure {
            callback(Result.failure(Exception("invalid style id!")))
            return
        }

        if (layerId.isEmpty()) {
            callback(Result.failure(Exception("layerId shouldn't be empty!")))
            return
        }

        val style = FlutterVKMapsClient.styles[styleId]
        if (style != null) {
            val layer = style.getLayerById(layerId)
            if (layer != null) {
                layer.isVisible = visibility
                callback(Result.success(Unit))
            } else {
                callback(Result.failure(Exception("Layer with id: $layerId, not exist. Check id!")))
            }
        } else {
            callback(Result.failure(Exception("Style with id: $styleId, not exist. Check id!")))
        }
    }

    /**
     * The bytes are decoded into an Android Bitmap and registered under iconId. The Double scale
     * is narrowed to Float for style.addImage.
     */
    override fun addImage(styleId: String, iconId: String, imageData: ByteArray, scale: Double, callback: (Result<Unit>) -> Unit) {
        runCatching {
            UUID.fromString(styleId)
        }.onFailure {
            callback(Result.failure(Exception("invalid style id!")))
            return
        }

        val style = FlutterVKMapsClient.styles[styleId]
        if (style != null) {
            // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, and the
            // return inside run exits addImage before anything is added. Decoding only happens
            // after the style is found.
            val bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.size) ?: run {
                callback(Result.failure(Exception("Invalid image data")))
                return
            }
            style.addImage(iconId, scale.toFloat(), bitmap)
            callback(Result.success(Unit))
        } else {
            callback(Result.failure(Exception("Style with id: $styleId, not exist. Check id!")))
        }
    }

    /**
     * Success is reported once removeImage returns, with no check that iconId was registered.
     */
    override fun removeImage(styleId: String, iconId: String, callback: (Result<Unit>) -> Unit) {
        runCatching {
            UUID.fromString(styleId)
        }.onFailure {
            callback(Result.failure(Exception("invalid style id!")))
            return
        }

        val style = FlutterVKMapsClient.styles[styleId]
        if (style != null) {
            style.removeImage(iconId)
            callback(Result.success(Unit))
        } else {
            callback(Result.failure(Exception("Style with id: $styleId, not exist. Check id!")))
        }
    }

}
