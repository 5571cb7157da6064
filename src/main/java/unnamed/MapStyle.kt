/*
 * Declares the style operations that Dart calls, and binds each one to a message channel. For each
 * channel, setUp registers a handler that casts each argument to the declared parameter type,
 * wraps the channel reply into a callback, and calls the matching method on api. An answer goes
 * back only when the implementation invokes that callback, so every operation is asynchronous from
 * the caller's side. Sources, layers and images are addressed by string ids, and the styleId
 * argument picks which style a call acts on.
 */
package unnamed

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

/**
 * The style API that Dart calls; FlutterVKMapsStyle implements it.
 */
interface MapStyle {
    /**
     * Each create method answers through its callback with a String instead of returning one, so
     * the caller has no value until the reply arrives.
     */
    fun createEmpty(callback: (Result<String>) -> Unit)
    fun createFromJSON(json: String, callback: (Result<String>) -> Unit)
    fun createFromURL(url: String, callback: (Result<String>) -> Unit)
    fun createPredefinedStyle(type: MapPredefinedStyle, callback: (Result<String>) -> Unit)
    fun getName(id: String, callback: (Result<String>) -> Unit)
    fun getSourceIds(styleId: String, callback: (Result<List<String>>) -> Unit)
    fun getLayerIds(styleId: String, callback: (Result<List<String>>) -> Unit)
    /**
     * The answer type is String?, so null is a possible success value here, which the list form in
     * getSourceIds does not offer.
     */
    fun getSourceIdByIndex(styleId: String, sourceIndex: Long, callback: (Result<String?>) -> Unit)
    fun addSource(styleId: String, sourceId: String, sourceGeoJsonData: String, receiveTapEvents: Boolean, callback: (Result<Unit>) -> Unit)
    fun addSourceFromEncodedPolyline(styleId: String, sourceId: String, encodedPolyline: String, receiveTapEvents: Boolean, callback: (Result<Unit>) -> Unit)
    fun removeSourceById(styleId: String, sourceId: String, callback: (Result<Unit>) -> Unit)
    fun setGeoJson(styleId: String, sourceId: String, geoJsonData: String, callback: (Result<Unit>) -> Unit)
    fun setEncodedPolyline(styleId: String, sourceId: String, polyline: String, callback: (Result<Unit>) -> Unit)
    fun getLayerIdByIndex(styleId: String, layerIndex: Long, callback: (Result<String?>) -> Unit)
    fun addLayer(styleId: String, layerJsonData: String, callback: (Result<Unit>) -> Unit)
    fun insertLayer(styleId: String, layerJsonData: String, atIndex: Long, callback: (Result<Unit>) -> Unit)
    fun insertLayerBefore(styleId: String, layerJsonData: String, beforeId: String, callback: (Result<Unit>) -> Unit)
    fun removeLayer(styleId: String, layerId: String, callback: (Result<Unit>) -> Unit)
    fun getLayerVisibility(styleId: String, layerId: String, callback: (Result<Boolean>) -> Unit)
    fun setLayerVisibility(styleId: String, layerId: String, visibility: Boolean, callback: (Result<Unit>) -> Unit)
    /**
     * The image bytes and the scale are taken straight from the argument list and passed on
     * without any conversion in this file.
     */
    fun addImage(styleId: String, iconId: String, imageData: ByteArray, scale: Double, callback: (Result<Unit>) -> Unit)
    fun removeImage(styleId: String, iconId: String, callback: (Result<Unit>) -> Unit)

    companion object {
        // Built on first access. StandardMessageCodec is enough here because every argument is a
        // String, Boolean, Double, integer or byte array, and the enum comes as a raw Int.
        val codec: MessageCodec<Any?> by lazy {
            StandardMessageCodec()
        }

        /**
         * Gives each method the channel dev.flutter.pigeon.flutter_vk_maps.MapStyle.<method>, whose
         * arguments arrive as a list in parameter order.
         */
        fun setUp(binaryMessenger: BinaryMessenger, api: MapStyle?) {
            // createEmpty takes no parameters, so args goes unused and the wrapped reply is the
            // only thing passed.
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.MapStyle.createEmpty", codec, api) { api, args, reply ->
                api.createEmpty(VKMapsSetUp53Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.MapStyle.createFromJSON", codec, api) { api, args, reply ->
                api.createFromJSON(args[0] as String, VKMapsSetUp53Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.MapStyle.createFromURL", codec, api) { api, args, reply ->
                api.createFromURL(args[0] as String, VKMapsSetUp53Reply(reply))
            }
            // The raw Int is mapped through MapPredefinedStyle.ofRaw. The !! turns a null result
            // into a NullPointerException inside the handler, so createPredefinedStyle is never
            // called with a null style.
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.MapStyle.createPredefinedStyle", codec, api) { api, args, reply ->
                api.createPredefinedStyle(MapPredefinedStyle.ofRaw(args[0] as Int)!!, VKMapsSetUp53Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.MapStyle.getName", codec, api) { api, args, reply ->
                api.getName(args[0] as String, VKMapsSetUp53Reply(reply))
            }
            // List results go back through resultReply, not through one of the VKMapsSetUp
            // wrappers.
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.MapStyle.getSourceIds", codec, api) { api, args, reply ->
                api.getSourceIds(args[0] as String, resultReply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.MapStyle.getLayerIds", codec, api) { api, args, reply ->
                api.getLayerIds(args[0] as String, resultReply(reply))
            }
            // The index goes through toLongArg instead of a plain as Long cast.
            // StandardMessageCodec decodes integers that fit in 32 bits as Int, so an index such
            // as 3 would arrive as an Int and fail a direct Long cast.
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.MapStyle.getSourceIdByIndex", codec, api) { api, args, reply ->
                api.getSourceIdByIndex(args[0] as String, args[1].toLongArg(), VKMapsSetUp53Reply(reply))
            }
            // The argument order is styleId, sourceId, GeoJSON text, then the tap flag. A value of
            // the wrong type at any position fails its as cast before addSource runs.
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.MapStyle.addSource", codec, api) { api, args, reply ->
                api.addSource(args[0] as String, args[1] as String, args[2] as String, args[3] as Boolean, VKMapsSetUp51Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.MapStyle.addSourceFromEncodedPolyline", codec, api) { api, args, reply ->
                api.addSourceFromEncodedPolyline(args[0] as String, args[1] as String, args[2] as String, args[3] as Boolean, VKMapsSetUp52Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.MapStyle.removeSourceById", codec, api) { api, args, reply ->
                api.removeSourceById(args[0] as String, args[1] as String, VKMapsSetUp54Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.MapStyle.setGeoJson", codec, api) { api, args, reply ->
                api.setGeoJson(args[0] as String, args[1] as String, args[2] as String, VKMapsSetUp55Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.MapStyle.setEncodedPolyline", codec, api) { api, args, reply ->
                api.setEncodedPolyline(args[0] as String, args[1] as String, args[2] as String, VKMapsSetUp6Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.MapStyle.getLayerIdByIndex", codec, api) { api, args, reply ->
                api.getLayerIdByIndex(args[0] as String, args[1].toLongArg(), VKMapsSetUp53Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.MapStyle.addLayer", codec, api) { api, args, reply ->
                api.addLayer(args[0] as String, args[1] as String, VKMapsSetUp8Reply(reply))
            }
            // The insertion index also goes through toLongArg, and the layer JSON is passed on as
            // an unparsed string.
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.MapStyle.insertLayer", codec, api) { api, args, reply ->
                api.insertLayer(args[0] as String, args[1] as String, args[2].toLongArg(), VKMapsSetUp51Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.MapStyle.insertLayerBefore", codec, api) { api, args, reply ->
                api.insertLayerBefore(args[0] as String, args[1] as String, args[2] as String, VKMapsSetUp52Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.MapStyle.removeLayer", codec, api) { api, args, reply ->
                api.removeLayer(args[0] as String, args[1] as String, VKMapsSetUp54Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.MapStyle.getLayerVisibility", codec, api) { api, args, reply ->
                api.getLayerVisibility(args[0] as String, args[1] as String, VKMapsSetUp9Reply(reply))
            }
            // The visibility is cast to a non-null Boolean, so a null at args[2] fails the cast
            // and setLayerVisibility is not called.
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.MapStyle.setLayerVisibility", codec, api) { api, args, reply ->
                api.setLayerVisibility(args[0] as String, args[1] as String, args[2] as Boolean, VKMapsSetUp55Reply(reply))
            }
            // The bytes must decode as ByteArray and the scale as Double. A scale decoded as Int
            // fails the as Double cast.
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.MapStyle.addImage", codec, api) { api, args, reply ->
                api.addImage(args[0] as String, args[1] as String, args[2] as ByteArray, args[3] as Double, VKMapsSetUp6Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.MapStyle.removeImage", codec, api) { api, args, reply ->
                api.removeImage(args[0] as String, args[1] as String, VKMapsSetUp8Reply(reply))
            }
        }
    }
}
