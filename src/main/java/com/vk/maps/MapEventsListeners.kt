/*
 * Receives map callbacks from native code through MapEventListenerJNI and passes them to Kotlin
 * listeners on the main thread. Each native event is converted once. It then goes to every
 * registered MapEventListener and, for five mapped types, to eventsListener as a MapEvent.
 * Selection callbacks for built-in markers, built-in objects and GeoJSON features build their
 * MapEvent from raw coordinates. The marker path also notifies overlayController, and the feature
 * path also notifies onFeatureSelectedListener. Each dispatch runs inline when already on the main
 * looper and is posted to it otherwise, except errors, which are always posted.
 */
package com.vk.maps

import android.os.Handler
import android.os.Looper
import com.vk.maps.controllers.OverlayController
import com.vk.maps.data.FeatureId
import com.vk.maps.data.LatLon
import com.vk.maps.data.MapEvent
import com.vk.maps.data.PointD
import com.vk.maps.data.internal.NativeMapEventJNI
import com.vk.maps.data.internal.NativeMapEventType

internal class MapEventsListeners : MapEventListenerJNI {

    /**
     * Receives every native event in registration order; a listener added twice is called twice,
     * and removeMapEventListener drops only its first occurrence.
     */
    private val listeners = mutableListOf<MapEventListener>()
    /**
     * Bound to the main looper; each callback below compares the current thread against this
     * looper to choose between running inline and posting.
     */
    private var uiHandler = Handler(Looper.getMainLooper())

    /**
     * Used only by GeoJSON feature selection, after eventsListener, with the raw Long feature id
     * wrapped in FeatureId.
     */
    internal var onFeatureSelectedListener: ((featureId: FeatureId, position: PointD, latLon: LatLon) -> Unit)? = null
    internal var eventsListener: ((MapEvent) -> Unit)? = null
    internal var errorListener: ((String) -> Unit)? = null

    internal var overlayController: OverlayController? = null

    fun addMapEventListener(listener: MapEventListener) {
        listeners.add(listener)
    }

    fun removeMapEventListener(listener: MapEventListener) {
        listeners.remove(listener)
    }

    /**
     * Posted even when already on the main thread, so errorListener runs on a later loop pass
     * rather than inside this call.
     */
    override fun onError(message: String) {
        uiHandler.post {
            errorListener?.invoke(message)
        }
    }

    override fun onMapEvent(nativeMapEventJNI: NativeMapEventJNI) {
        // Conversion happens before the block is built, so a posted block captures the converted
        // event rather than the JNI object.
        val nativeMapEvent = nativeMapEventJNI.toNativeMapEvent()

        // Generic listeners see every event first, including types that eventsListener skips
        // through the else branch.
        val block: () -> Unit = {
            listeners.forEach { listener -> listener.onMapEvent(nativeMapEvent) }
            when (nativeMapEvent.type) {
                NativeMapEventType.Tap ->
                    eventsListener?.invoke(
                        MapEvent.Tap(MapEvent.EventCoordinates(nativeMapEvent.coordinates, nativeMapEvent.uiCoordinates))
                    )
                NativeMapEventType.CameraMove ->
                    eventsListener?.invoke(
                        MapEvent.CameraMove(
                            MapEvent.CameraPosition(
                                nativeMapEvent.cameraValues.zoom,
                                nativeMapEvent.cameraValues.bearing,
                                nativeMapEvent.cameraValues.pitch,
                                nativeMapEvent.cameraValues.center,
                                nativeMapEvent.cameraValues.bounds,
                            ),
                            nativeMapEvent.reason,
                            nativeMapEvent.phase
                        ),
                    )
                NativeMapEventType.LongTap ->
                    eventsListener?.invoke(
                        MapEvent.LongTap(MapEvent.EventCoordinates(nativeMapEvent.coordinates, nativeMapEvent.uiCoordinates))
                    )
                NativeMapEventType.MapShown ->
                    eventsListener?.invoke(MapEvent.MapShown)
                NativeMapEventType.StyleLoaded ->
                    eventsListener?.invoke(MapEvent.StyleLoaded)
                else -> Unit
            }
        }

        // On the main thread the block runs synchronously; from any other thread it is queued, so
        // this call returns before any listener runs.
        if (uiHandler.looper.isCurrentThread) block.invoke() else uiHandler.post(block)
    }

    override fun onMarkerSelected(
        markerId: Int,
        x: Double,
        y: Double,
        lat: Double,
        lon: Double,
        isLongTap: Boolean
    ) {
        // The overlay controller's builtin marker handler runs before eventsListener, and both
        // receive the same markerId.
        val block: () -> Unit = {
            overlayController?.let { controller ->
                controller.builtinMarkerClickListener.invoke(controller, markerId)
            }
            eventsListener?.invoke(
                MapEvent.BuiltinMarkerTap(
                    markerId,
                    MapEvent.EventCoordinates(
                        gpsCoordinates = LatLon(lat, lon),
                        uiCoordinates = PointD(x, y),
                    ),
                )
            )
        }

        if (uiHandler.looper.isCurrentThread) block.invoke() else uiHandler.post(block)
    }

    override fun onBuiltinObjectSelected(
        refId: Long,
        x: Double,
        y: Double,
        lat: Double,
        lon: Double,
        isLongTap: Boolean
    ) {
        // refId becomes unpadded lowercase hexadecimal, so 255 turns into ff and a negative id
        // keeps a leading minus sign.
        val block: () -> Unit = {
            eventsListener?.invoke(
                MapEvent.BuiltinObject(
                    MapEvent.BuiltinObjectDetails(
                        refId = refId.toString(16),
                        isLongTap = isLongTap,
                        coordinates = MapEvent.EventCoordinates(
                            gpsCoordinates = LatLon(lat, lon),
                            uiCoordinates = PointD(x, y),
                        ),
                    ),
                ),
            )
        }

        if (uiHandler.looper.isCurrentThread) block.invoke() else uiHandler.post(block)
    }

    override fun onGeoJsonFeatureSelected(
        geoJsonSourceId: String,
        featureId: Long,
        x: Double,
        y: Double,
        lat: Double,
        lon: Double,
        isLongTap: Boolean
    ) {
        // The feature id stays a Long inside the MapEvent; onFeatureSelectedListener runs second
        // and gets newly built PointD and LatLon holding the same values.
        val block: () -> Unit = {
            eventsListener?.invoke(
                MapEvent.GeoJSONFeature(
                    details = MapEvent.GeoJSONFeatureDetails(
                        geoJsonSourceId = geoJsonSourceId,
                        featureId = featureId,
                        isLongTap = isLongTap,
                        coordinates = MapEvent.EventCoordinates(
                            gpsCoordinates = LatLon(lat, lon),
                            uiCoordinates = PointD(x, y),
                        ),
                    )
                ),
            )
            onFeatureSelectedListener?.invoke(FeatureId(featureId), PointD(x, y), LatLon(lat, lon))
        }

        if (uiHandler.looper.isCurrentThread) block.invoke() else uiHandler.post(block)
    }
}
