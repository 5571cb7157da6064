/*
 * Declares the map operations that Dart calls, and wires each one to its own message channel
 * through setUp. Each handler casts every position of the decoded argument list to the declared
 * parameter type, including structured types such as Configuration, CameraCoordinates and
 * MapBounds, which the codec must already have built. The handler then wraps the reply into a
 * callback and calls api. Nothing is answered until the implementation invokes that callback, so
 * getters are asynchronous too. Setters that move the camera take an animation duration alongside
 * the value.
 */
package unnamed

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * The map API that Dart calls; FlutterVKMapsClient implements it.
 */
interface VKMaps {
    /**
     * The whole Configuration arrives as one object. The Unit answer only signals success or
     * failure.
     */
    fun initialize(configuration: Configuration, callback: (Result<Unit>) -> Unit)
    /**
     * The UI and gesture toggles that follow come in set and get pairs: each setter answers Unit,
     * and its getter answers the Boolean through a separate channel.
     */
    fun setShowsZoomButtons(shows: Boolean, callback: (Result<Unit>) -> Unit)
    fun getShowsZoomButtons(callback: (Result<Boolean>) -> Unit)
    fun setIsZoomScrollAreaEnabled(enabled: Boolean, callback: (Result<Unit>) -> Unit)
    fun getIsZoomScrollAreaEnabled(callback: (Result<Boolean>) -> Unit)
    fun setShowsCompass(shows: Boolean, callback: (Result<Unit>) -> Unit)
    fun getShowsCompass(callback: (Result<Boolean>) -> Unit)
    fun setIsCurrentLocationButtonVisible(visible: Boolean, callback: (Result<Unit>) -> Unit)
    fun getIsCurrentLocationButtonVisible(callback: (Result<Boolean>) -> Unit)
    fun setIsScrollGesturesEnabled(enabled: Boolean, callback: (Result<Unit>) -> Unit)
    fun getIsScrollGesturesEnabled(callback: (Result<Boolean>) -> Unit)
    fun setIsZoomGesturesEnabled(enabled: Boolean, callback: (Result<Unit>) -> Unit)
    fun getIsZoomGesturesEnabled(callback: (Result<Boolean>) -> Unit)
    fun setIsRotateGesturesEnabled(enabled: Boolean, callback: (Result<Unit>) -> Unit)
    fun getIsRotateGesturesEnabled(callback: (Result<Boolean>) -> Unit)
    fun setIsPitchGesturesEnabled(enabled: Boolean, callback: (Result<Unit>) -> Unit)
    fun getIsPitchGesturesEnabled(callback: (Result<Boolean>) -> Unit)
    /**
     * camera and animation are nullable and go to the api as received. coordinates is required.
     */
    fun flyTo(coordinates: CameraCoordinates, camera: CameraOptions?, animation: AnimationOptions?, callback: (Result<Unit>) -> Unit)
    fun getBearing(callback: (Result<Double>) -> Unit)
    /**
     * The angle parameter is named in degrees, while the engine reads in GetBearingRadiansAction
     * and GetPitchRadiansAction return radians. animationDuration is a required Double here,
     * unlike the nullable durations of the user-location setters.
     */
    fun setBearing(degrees: Double, animationDuration: Double, callback: (Result<Unit>) -> Unit)
    fun getPitch(callback: (Result<Double>) -> Unit)
    fun setPitch(degrees: Double, animationDuration: Double, callback: (Result<Unit>) -> Unit)
    fun getZoom(callback: (Result<Double>) -> Unit)
    /**
     * Among the zoom calls, only setZoom takes an anchor ViewPoint, and that anchor may be null.
     */
    fun setZoom(zoom: Double, anchor: ViewPoint?, animationDuration: Double, callback: (Result<Unit>) -> Unit)
    /**
     * Both bounds are nullable and passed through as given, so a call may carry one bound, both or
     * neither.
     */
    fun setZoomRange(minZoom: Double?, maxZoom: Double?, callback: (Result<Unit>) -> Unit)
    /**
     * zoomIn and zoomOut take a required step and a required duration, both Doubles.
     */
    fun zoomIn(step: Double, animationDuration: Double, callback: (Result<Unit>) -> Unit)
    fun zoomOut(step: Double, animationDuration: Double, callback: (Result<Unit>) -> Unit)
    /**
     * padding is optional here, but setPadding requires it.
     */
    fun fitBounds(bounds: MapBounds, padding: EdgeInsets?, animationDuration: Double, callback: (Result<Unit>) -> Unit)
    fun setPadding(padding: EdgeInsets, animationDuration: Double, callback: (Result<Unit>) -> Unit)
    /**
     * getMapBounds takes no arguments, while getMapBoundsByCamera takes required coordinates and
     * camera options. Both answer with a non-null MapBounds.
     */
    fun getMapBounds(callback: (Result<MapBounds>) -> Unit)
    fun getMapBoundsByCamera(coordinates: CameraCoordinates, camera: CameraOptions, callback: (Result<MapBounds>) -> Unit)
    /**
     * The Kotlin map is keyed and valued by MapMode, but it arrives from Dart in raw form and is
     * rebuilt in setUp.
     */
    fun setNextModes(modes: Map<MapMode, MapMode>, callback: (Result<Unit>) -> Unit)
    /**
     * Scroll inertia takes a decoded DecelerationRate object, while zoom and bearing inertia take
     * plain Doubles.
     */
    fun setScrollInertiaRate(rate: DecelerationRate, callback: (Result<Unit>) -> Unit)
    fun setZoomInertiaRate(rate: Double, callback: (Result<Unit>) -> Unit)
    fun setBearingInertiaRate(rate: Double, callback: (Result<Unit>) -> Unit)
    /**
     * Every parameter is nullable, including the location and the bearing. setUserLocation and
     * setUserBearing below each take part of the same fields with their own duration.
     */
    fun setUserLocationAndBearing(coords: LatLon?, bearing: Double?, accuracy: Double?, animationDuration: Double?, callback: (Result<Unit>) -> Unit)
    fun setUserLocation(coords: LatLon?, accuracy: Double?, animationDuration: Double?, callback: (Result<Unit>) -> Unit)
    fun setUserBearing(bearing: Double?, animationDuration: Double?, callback: (Result<Unit>) -> Unit)
    /**
     * The user-location getters answer with nullable types, so null counts as a success value
     * there, while isUserPointerVisible always answers a non-null Boolean.
     */
    fun isUserPointerVisible(callback: (Result<Boolean>) -> Unit)
    fun getUserLocation(callback: (Result<LatLon?>) -> Unit)
    fun getUserLocationAccuracy(callback: (Result<Double?>) -> Unit)
    fun getUserBearing(callback: (Result<Double?>) -> Unit)
    /**
     * Platform markers are removed by a String id and builtin markers by a Long id.
     */
    fun addPlatformMarker(marker: PlatformMarker, callback: (Result<Unit>) -> Unit)
    fun removePlatformMarker(id: String, callback: (Result<Unit>) -> Unit)
    fun addBuiltinMarker(marker: BuiltinMarker, callback: (Result<Unit>) -> Unit)
    fun removeBuiltinMarker(id: Long, callback: (Result<Unit>) -> Unit)
    fun removeAllMarkers(callback: (Result<Unit>) -> Unit)
    fun getCenterCoordinates(callback: (Result<LatLon>) -> Unit)
    /**
     * Conversions between a screen point and coordinates may answer null in either direction, as
     * their result types show.
     */
    fun viewPointByCoordinates(coordinates: LatLon, callback: (Result<ViewPoint?>) -> Unit)
    fun coordinatesByViewPoint(point: ViewPoint, callback: (Result<LatLon?>) -> Unit)
    /**
     * Both scale queries take an explicit zoom and coordinates, and answer with a non-null Double.
     */
    fun pointsPerMeter(zoom: Double, coordinates: LatLon, callback: (Result<Double>) -> Unit)
    fun metersPerPoint(zoom: Double, coordinates: LatLon, callback: (Result<Double>) -> Unit)
    /**
     * getCurrentStyleId answers with a style id String, and setStyle and releaseStyle each take
     * one.
     */
    fun getCurrentStyleId(callback: (Result<String>) -> Unit)
    fun setStyle(id: String, callback: (Result<Unit>) -> Unit)
    fun releaseStyle(id: String, callback: (Result<Unit>) -> Unit)

    companion object {
        // Built on first access. VKMapsCodec is used because the handlers cast arguments to
        // Configuration, LatLon, ViewPoint and other structured types, so the codec must decode
        // them into those classes.
        val codec: MessageCodec<Any?> by lazy {
            VKMapsCodec
        }

        /**
         * Gives each method the channel dev.flutter.pigeon.flutter_vk_maps.VKMaps.<method>, whose
         * arguments arrive as a list in parameter order.
         */
        fun setUp(binaryMessenger: BinaryMessenger, api: VKMaps?) {
            // Configuration is cast directly, so any decoded object of another class fails the
            // cast and initialize does not run.
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.initialize", codec, api) { api, args, reply ->
                api.initialize(args[0] as Configuration, VKMapsSetUp6Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.setShowsZoomButtons", codec, api) { api, args, reply ->
                api.setShowsZoomButtons(args[0] as Boolean, VKMapsSetUp8Reply(reply))
            }
            // The getter takes no arguments, so args goes unused and the wrapped reply is the only
            // thing passed.
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.getShowsZoomButtons", codec, api) { api, args, reply ->
                api.getShowsZoomButtons(VKMapsSetUp7Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.setIsZoomScrollAreaEnabled", codec, api) { api, args, reply ->
                api.setIsZoomScrollAreaEnabled(args[0] as Boolean, VKMapsSetUp51Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.getIsZoomScrollAreaEnabled", codec, api) { api, args, reply ->
                api.getIsZoomScrollAreaEnabled(VKMapsSetUp9Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.setShowsCompass", codec, api) { api, args, reply ->
                api.setShowsCompass(args[0] as Boolean, VKMapsSetUp52Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.getShowsCompass", codec, api) { api, args, reply ->
                api.getShowsCompass(VKMapsSetUp7Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.setIsCurrentLocationButtonVisible", codec, api) { api, args, reply ->
                api.setIsCurrentLocationButtonVisible(args[0] as Boolean, VKMapsSetUp54Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.getIsCurrentLocationButtonVisible", codec, api) { api, args, reply ->
                api.getIsCurrentLocationButtonVisible(VKMapsSetUp9Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.setIsScrollGesturesEnabled", codec, api) { api, args, reply ->
                api.setIsScrollGesturesEnabled(args[0] as Boolean, VKMapsSetUp55Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.getIsScrollGesturesEnabled", codec, api) { api, args, reply ->
                api.getIsScrollGesturesEnabled(VKMapsSetUp7Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.setIsZoomGesturesEnabled", codec, api) { api, args, reply ->
                api.setIsZoomGesturesEnabled(args[0] as Boolean, VKMapsSetUp6Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.getIsZoomGesturesEnabled", codec, api) { api, args, reply ->
                api.getIsZoomGesturesEnabled(VKMapsSetUp9Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.setIsRotateGesturesEnabled", codec, api) { api, args, reply ->
                api.setIsRotateGesturesEnabled(args[0] as Boolean, VKMapsSetUp8Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.getIsRotateGesturesEnabled", codec, api) { api, args, reply ->
                api.getIsRotateGesturesEnabled(VKMapsSetUp7Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.setIsPitchGesturesEnabled", codec, api) { api, args, reply ->
                api.setIsPitchGesturesEnabled(args[0] as Boolean, VKMapsSetUp51Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.getIsPitchGesturesEnabled", codec, api) { api, args, reply ->
                api.getIsPitchGesturesEnabled(VKMapsSetUp9Reply(reply))
            }
            // The nullable casts let null through for camera and animation. coordinates is cast as
            // non-null, so a null there fails the cast.
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.flyTo", codec, api) { api, args, reply ->
                api.flyTo(args[0] as CameraCoordinates, args[1] as CameraOptions?, args[2] as AnimationOptions?, VKMapsSetUp52Reply(reply))
            }
            // Double results go back through resultReply, as do the bounds, coordinate, view-point
            // and scale getters below.
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.getBearing", codec, api) { api, args, reply ->
                api.getBearing(resultReply(reply))
            }
            // Both numbers are cast with as Double, so a value decoded as Int fails here before
            // setBearing runs.
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.setBearing", codec, api) { api, args, reply ->
                api.setBearing(args[0] as Double, args[1] as Double, VKMapsSetUp54Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.getPitch", codec, api) { api, args, reply ->
                api.getPitch(resultReply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.setPitch", codec, api) { api, args, reply ->
                api.setPitch(args[0] as Double, args[1] as Double, VKMapsSetUp55Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.getZoom", codec, api) { api, args, reply ->
                api.getZoom(resultReply(reply))
            }
            // anchor is cast as ViewPoint?, so null reaches setZoom unchanged, while zoom and
            // duration must be Doubles.
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.setZoom", codec, api) { api, args, reply ->
                api.setZoom(args[0] as Double, args[1] as ViewPoint?, args[2] as Double, VKMapsSetUp6Reply(reply))
            }
            // Both bounds are cast as Double?, so null passes through, while a non-null value of
            // another type still fails.
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.setZoomRange", codec, api) { api, args, reply ->
                api.setZoomRange(args[0] as Double?, args[1] as Double?, VKMapsSetUp8Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.zoomIn", codec, api) { api, args, reply ->
                api.zoomIn(args[0] as Double, args[1] as Double, VKMapsSetUp51Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.zoomOut", codec, api) { api, args, reply ->
                api.zoomOut(args[0] as Double, args[1] as Double, VKMapsSetUp52Reply(reply))
            }
            // bounds is required and padding may be null. The duration must decode as Double.
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.fitBounds", codec, api) { api, args, reply ->
                api.fitBounds(args[0] as MapBounds, args[1] as EdgeInsets?, args[2] as Double, VKMapsSetUp54Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.setPadding", codec, api) { api, args, reply ->
                api.setPadding(args[0] as EdgeInsets, args[1] as Double, VKMapsSetUp55Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.getMapBounds", codec, api) { api, args, reply ->
                api.getMapBounds(resultReply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.getMapBoundsByCamera", codec, api) { api, args, reply ->
                api.getMapBoundsByCamera(args[0] as CameraCoordinates, args[1] as CameraOptions, resultReply(reply))
            }
            // Dart sends a map from raw Int to raw Int. Each key and each value is turned into a
            // MapMode with ofRaw, and !! throws a NullPointerException for any raw value that
            // ofRaw answers null for. associate keeps the later pair if two entries produce an
            // equal key, and an empty map gives an empty map.
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.setNextModes", codec, api) { api, args, reply ->
                api.setNextModes((args[0] as Map<*, *>).entries.associate { (from, to) -> MapMode.ofRaw(from as Int)!! to MapMode.ofRaw(to as Int)!! }, VKMapsSetUp6Reply(reply))
            }
            // DecelerationRate is cast as an already decoded object, not rebuilt from a raw value
            // with ofRaw as the MapMode entries are.
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.setScrollInertiaRate", codec, api) { api, args, reply ->
                api.setScrollInertiaRate(args[0] as DecelerationRate, VKMapsSetUp8Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.setZoomInertiaRate", codec, api) { api, args, reply ->
                api.setZoomInertiaRate(args[0] as Double, VKMapsSetUp51Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.setBearingInertiaRate", codec, api) { api, args, reply ->
                api.setBearingInertiaRate(args[0] as Double, VKMapsSetUp52Reply(reply))
            }
            // All four arguments are cast as nullable, so a null location, bearing, accuracy or
            // duration reaches the api unchanged.
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.setUserLocationAndBearing", codec, api) { api, args, reply ->
                api.setUserLocationAndBearing(args[0] as LatLon?, args[1] as Double?, args[2] as Double?, args[3] as Double?, VKMapsSetUp54Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.setUserLocation", codec, api) { api, args, reply ->
                api.setUserLocation(args[0] as LatLon?, args[1] as Double?, args[2] as Double?, VKMapsSetUp55Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.setUserBearing", codec, api) { api, args, reply ->
                api.setUserBearing(args[0] as Double?, args[1] as Double?, VKMapsSetUp6Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.isUserPointerVisible", codec, api) { api, args, reply ->
                api.isUserPointerVisible(VKMapsSetUp7Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.getUserLocation", codec, api) { api, args, reply ->
                api.getUserLocation(resultReply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.getUserLocationAccuracy", codec, api) { api, args, reply ->
                api.getUserLocationAccuracy(resultReply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.getUserBearing", codec, api) { api, args, reply ->
                api.getUserBearing(resultReply(reply))
            }
            // The whole PlatformMarker is decoded by the codec and passed on as one object.
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.addPlatformMarker", codec, api) { api, args, reply ->
                api.addPlatformMarker(args[0] as PlatformMarker, VKMapsSetUp8Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.removePlatformMarker", codec, api) { api, args, reply ->
                api.removePlatformMarker(args[0] as String, VKMapsSetUp51Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.addBuiltinMarker", codec, api) { api, args, reply ->
                api.addBuiltinMarker(args[0] as BuiltinMarker, VKMapsSetUp52Reply(reply))
            }
            // The marker id goes through toLongArg instead of a Long cast, the same way the index
            // arguments in MapStyle do.
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.removeBuiltinMarker", codec, api) { api, args, reply ->
                api.removeBuiltinMarker(args[0].toLongArg(), VKMapsSetUp54Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.removeAllMarkers", codec, api) { api, args, reply ->
                api.removeAllMarkers(VKMapsSetUp55Reply(reply))
            }
            // The center answer is a non-null LatLon, unlike the nullable answer of
            // getUserLocation.
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.getCenterCoordinates", codec, api) { api, args, reply ->
                api.getCenterCoordinates(resultReply(reply))
            }
            // The input coordinates are required, but the answer is a ViewPoint?, so a point may
            // come back null.
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.viewPointByCoordinates", codec, api) { api, args, reply ->
                api.viewPointByCoordinates(args[0] as LatLon, resultReply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.coordinatesByViewPoint", codec, api) { api, args, reply ->
                api.coordinatesByViewPoint(args[0] as ViewPoint, resultReply(reply))
            }
            // For both scale channels, the zoom comes first and the coordinates second.
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.pointsPerMeter", codec, api) { api, args, reply ->
                api.pointsPerMeter(args[0] as Double, args[1] as LatLon, resultReply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.metersPerPoint", codec, api) { api, args, reply ->
                api.metersPerPoint(args[0] as Double, args[1] as LatLon, resultReply(reply))
            }
            // The current style id is a String answered through VKMapsSetUp53Reply, the same
            // wrapper that MapStyle uses for its String results.
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.getCurrentStyleId", codec, api) { api, args, reply ->
                api.getCurrentStyleId(VKMapsSetUp53Reply(reply))
            }
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.setStyle", codec, api) { api, args, reply ->
                api.setStyle(args[0] as String, VKMapsSetUp6Reply(reply))
            }
            // releaseStyle takes only the id, and its Unit answer carries no value.
            setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_vk_maps.VKMaps.releaseStyle", codec, api) { api, args, reply ->
                api.releaseStyle(args[0] as String, VKMapsSetUp8Reply(reply))
            }
        }
    }
}
