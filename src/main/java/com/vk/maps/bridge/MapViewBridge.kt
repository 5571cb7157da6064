package com.vk.maps.bridge

import android.view.Surface

import com.vk.maps.MapEventListenerJNI
import com.vk.maps.MapState
import com.vk.maps.compass.AngleLowPassFilter
import com.vk.maps.data.AnimationOptions
import com.vk.maps.data.AnimationOptionsJNI
import com.vk.maps.data.CameraOptions
import com.vk.maps.data.CameraOptionsJNI
import com.vk.maps.data.CircleAnnotation
import com.vk.maps.data.LatLon
import com.vk.maps.data.MapBounds
import com.vk.maps.data.MapEvent.CameraMovingContext
import com.vk.maps.data.MapEvent.CameraMovingPhase
import com.vk.maps.data.MapInsets
import com.vk.maps.data.MarkerImageAlignment
import com.vk.maps.data.PointD
import com.vk.maps.data.SymbolAnnotation
import com.vk.maps.gestures.CameraState
import com.vk.maps.gestures.InertiaState

import kotlin.jvm.JvmStatic

/**
 * The native handle comes from nativeInit, which is given the event listener, and that handle
 * reaches every native call here as the lambda argument of makeNativeCall.
 */
internal class MapViewBridge(mapEventListenerJNI: MapEventListenerJNI) :
    NativeBridge(nativeInit(mapEventListenerJNI)) {

    /**
     * The name is the runtime simple class name, so it follows this class if it is renamed.
     */
    override fun getBridgeName() = javaClass.simpleName

    /**
     * This overrides the NativeBridge cleanup hook and passes the handle to the bridge-specific
     * native release function.
     */
    override fun nativeCleanup(ptr: Long) {
        nativeCleanupViewBridge(ptr)
    }

    private val angleLowPassFilter: AngleLowPassFilter = AngleLowPassFilter()

    /**
     * This returns a raw native handle as a Long, not a MapState object.
     */
    fun extractMapState(): Long = makeNativeCall { nativeExtractMapState(it) }

    /**
     * The mapState handle is passed to native, and the same object is returned to the caller.
     */
    fun setMapState(mapState: MapState): MapState = makeNativeCall {
        nativeSetMapState(it, mapState.ptr)
        mapState
    }

    /**
     * The surface is passed straight to native, whose declaration also accepts null.
     */
    fun surfaceCreated(surface: Surface) = makeNativeCall { nativeSurfaceCreated(it, surface) }

    fun surfaceDestroyed() = makeNativeCall { nativeSurfaceDestroyed(it) }

    /**
     * Tap and long tap share one native entry point and differ only by the final flag.
     */
    fun onTap(x: Float, y: Float) = makeNativeCall { nativeOnTap(it, x, y, false) }

    fun onLongTap(x: Float, y: Float) = makeNativeCall { nativeOnTap(it, x, y, true) }

    fun moveCamera(cameraState: CameraState, cameraMovingPhase: CameraMovingPhase) =
        makeNativeCall {
            // The arguments bind to the native signature by position, so this order must match
            // nativeMoveCamera exactly. The phase is passed as its Int value.
            nativeMoveCamera(
                it,
                cameraState.beginX,
                cameraState.beginY,
                cameraState.endX,
                cameraState.endY,
                cameraState.focusX,
                cameraState.focusY,
                cameraState.angleDeg,
                cameraState.scaleDelta,
                cameraMovingPhase.value,
                cameraState.cameraMovingContext
            )
        }

    fun startCameraInertia(inertiaState: InertiaState) =
        makeNativeCall {
            // The scroll velocities and focus are Floats, while the rotation and zoom velocities
            // are passed as given.
            nativeStartCameraInertia(
                it,
                inertiaState.scrollVelocityX,
                inertiaState.scrollVelocityY,
                inertiaState.focusX,
                inertiaState.focusY,
                inertiaState.rotationVelocity,
                inertiaState.zoomVelocity,
                inertiaState.cameraMovingContext
            )
        }

    fun onZoomWithFocus(
        focusX: Float,
        focusY: Float,
        scale: Float,
        animationDurationMillis: Int,
        cameraMovingContext: CameraMovingContext
    ) = makeNativeCall {
        // The duration in milliseconds is widened from Int to Double, while the focus and scale
        // stay Float.
        nativeOnZoomWithFocus(
            it,
            focusX,
            focusY,
            scale,
            animationDurationMillis.toDouble(),
            cameraMovingContext
        )
    }

    fun onZoom(scale: Float, animationDurationMillis: Int, cameraMovingContext: CameraMovingContext) =
        makeNativeCall {
            nativeOnZoom(
                it,
                scale,
                animationDurationMillis.toDouble(),
                cameraMovingContext
            )
        }

    fun getZoom() = makeNativeCall { nativeGetZoom(it) }

    // Zooms around the anchor point when one is given, otherwise around the view center.
    fun setZoom(
        zoom: Double,
        anchor: PointD?,
        animationDurationMillis: Int,
        cameraMovingPhase: CameraMovingPhase?,
        cameraMovingContext: CameraMovingContext
    ) = makeNativeCall {
        // The native side has two entry points, so a null anchor selects the one without focus
        // coordinates. A null phase is sent as a false flag plus a filler 0, because the native
        // Int cannot be null.
        if (anchor == null) {
            nativeSetZoom(
                it,
                zoom,
                animationDurationMillis.toDouble(),
                cameraMovingPhase != null,
                cameraMovingPhase?.value ?: 0,
                cameraMovingContext
            )
        } else {
            // The anchor coordinates are Doubles taken directly from PointD.
            nativeSetZoomWithFocus(
                it,
                zoom,
                anchor.x,
                anchor.y,
                animationDurationMillis.toDouble(),
                cameraMovingPhase != null,
                cameraMovingPhase?.value ?: 0,
                cameraMovingContext
            )
        }
    }

    // Only the limits that are given are changed.
    fun setMinMaxZoom(minZoom: Double?, maxZoom: Double?) =
        makeNativeCall {
            if (minZoom == null) {
                if (maxZoom == null) {
                    // This returns from the lambda only, so when both limits are null no native
                    // call is made and the method still returns normally.
                    return@makeNativeCall
                }
                nativeSetMaxZoom(it, maxZoom)
            } else {
                if (maxZoom == null) {
                    nativeSetMinZoom(it, minZoom)
                } else {
                    // When both limits are given they go in a single native call rather than as
                    // two separate setter calls.
                    nativeSetMinMaxZoom(it, minZoom, maxZoom)
                }
            }
        }

    /**
     * The native min and max zoom getters are declared to return nullable Doubles.
     */
    fun getMinZoom() = makeNativeCall { nativeGetMinZoom(it) }

    fun getMaxZoom() = makeNativeCall { nativeGetMaxZoom(it) }

    fun getCenterCoordinates() = makeNativeCall { nativeGetCenterCoordinates(it) }

    fun getMapBounds() = makeNativeCall { nativeGetCurrentMapBoundingBox(it) }


    fun setCurrentLocation(
        coordinates: LatLon?,
        bearingDegrees: Double?,
        accuracyMeters: Double?,
        durationMillis: Int?
    ) = makeNativeCall {
        // Each nullable input goes to native as a primitive, because the native parameters cannot
        // be null. Coordinates and bearing each get an "exists" flag with 0.0 as filler. Accuracy
        // and duration have no flag, so null and 0 reach native the same way. Bearing is sent in
        // radians: 90 degrees becomes about 1.5708.
        nativeSetCurrentLocation(
            ptr = it,
            locationExists = coordinates != null,
            latitude = coordinates?.latitude ?: 0.0,
            longitude = coordinates?.longitude ?: 0.0,
            bearingExists = bearingDegrees != null,
            bearingRadians = Math.toRadians(bearingDegrees ?: 0.0),
            accuracyMeters = accuracyMeters ?: 0.0,
            durationMillis = durationMillis ?: 0
        )
    }

    fun setCurrentLocationAccuracy(
        coordinates: LatLon?,
        accuracyMeters: Double?,
        durationMillis: Int?
    ) = makeNativeCall {
        // Only location and accuracy are sent here. Location keeps its exists flag, while a null
        // accuracy or duration is sent as 0.
        nativeSetCurrentLocationAccuracy(
            ptr = it,
            locationExists = coordinates != null,
            latitude = coordinates?.latitude ?: 0.0,
            longitude = coordinates?.longitude ?: 0.0,
            accuracyMeters = accuracyMeters ?: 0.0,
            durationMillis = durationMillis ?: 0
        )
    }

    fun setCurrentLocationBearing(
        bearingDegrees: Double?,
        durationMillis: Int?
    ) = makeNativeCall {
        // A null bearing is sent as a false flag with 0 radians as filler.
        nativeSetCurrentLocationBearing(
            ptr = it,
            bearingExists = bearingDegrees != null,
            bearingRadians = Math.toRadians(bearingDegrees ?: 0.0),
            durationMillis = durationMillis ?: 0
        )
    }

    fun setCurrentLocationVisible(visible: Boolean) =
        makeNativeCall {
            nativeSetCurrentLocationVisible(
                ptr = it,
                visible = visible
            )
        }

    /**
     * The current-location getters use the NoThrow variant and return nullable values, so callers
     * must handle null.
     */
    fun getCurrentLocation() = makeNativeCallNoThrow { nativeGetCurrentLocation(it) }

    fun getCurrentLocationAccuracy() = makeNativeCallNoThrow { nativeGetCurrentLocationAccuracy(it) }

    /**
     * Native reports bearing in radians and it is converted to degrees here, for example pi gives
     * 180. A null result stays null instead of being converted.
     */
    fun getCurrentLocationBearing(): Double? {
        val radians = makeNativeCallNoThrow { nativeGetCurrentLocationBearing(it) }
        return radians?.let { Math.toDegrees(it) }
    }

    fun isCurrentLocationVisible() = makeNativeCallNoThrow { nativeIsCurrentLocationVisible(it) }

    fun setBearing(
        bearingDegrees: Double,
        animationDurationMillis: Int,
        cameraMovingContext: CameraMovingContext
    ) = makeNativeCall {
        // Bearing is converted from degrees to radians before the native call.
        nativeSetBearing(
            it,
            Math.toRadians(bearingDegrees),
            animationDurationMillis.toDouble(),
            cameraMovingContext
        )
    }

    /**
     * Unlike the current-location getters, this uses makeNativeCall, and the native result is a
     * non-null Double in radians.
     */
    fun getBearingDegrees() = Math.toDegrees(makeNativeCall { nativeGetBearing(it) })

    fun getPitchDegrees() = Math.toDegrees(makeNativeCall { nativeGetPitch(it) })

    fun setPitch(
        pitchDegrees: Double,
        animationDurationMillis: Int,
        cameraMovingContext: CameraMovingContext
    ) = makeNativeCall {
        // Pitch is converted from degrees to radians, so 30 degrees becomes about 0.5236.
        nativeSetPitch(
            it,
            Math.toRadians(pitchDegrees),
            animationDurationMillis.toDouble(),
            cameraMovingContext
        )
    }

    /**
     * Unlike setPitch, this takes no animation duration, and its degrees are converted to radians.
     */
    fun changePitch(
        degrees: Double,
        cameraMovingContext: CameraMovingContext
    ) = makeNativeCall { nativeChangePitch(it, Math.toRadians(degrees), cameraMovingContext) }

    fun flyTo(
        cameraOptions: CameraOptions,
        animationOptions: AnimationOptions?,
        cameraMovingContext: CameraMovingContext
    ) = makeNativeCall {
        // Both option objects are converted to their JNI structs, and a null animationOptions is
        // sent to native as null.
        nativeFlyTo(
            it,
            cameraOptions.toJNIStruct(),
            animationOptions?.toJNIStruct(),
            cameraMovingContext
        )
    }

    fun coordinatesByViewPoint(point: PointD) =
        makeNativeCall {
            // The view point goes to native as two Doubles, and a LatLon comes back.
            nativeCoordinatesByViewPoint(it, point.x, point.y)
        }

    fun viewPointByCoordinates(coordinates: LatLon) =
        makeNativeCall {
            // Latitude is passed before longitude, which matches the native parameter order.
            nativeViewPointByCoordinates(
                it,
                coordinates.latitude,
                coordinates.longitude
            )
        }

    fun getBoundsFromCameraParams(cameraOptions: CameraOptions) =
        makeNativeCall {
            // The camera options are converted to their JNI struct, and native returns the
            // resulting MapBounds.
            nativeGetBoundsFromCameraParams(
                it,
                cameraOptions.toJNIStruct()
            )
        }

    fun fitBounds(
        northEast: LatLon,
        southWest: LatLon,
        padding: MapInsets,
        animationDurationMillis: Int,
        cameraMovingContext: CameraMovingContext
    ) = makeNativeCall {
        // The northeast corner goes before the southwest one, and padding goes as left, top,
        // right, bottom. Both orders must match nativeFitBounds, which takes plain Doubles that
        // cannot catch a swap.
        nativeFitBounds(
            it,
            northEast.latitude,
            northEast.longitude,
            southWest.latitude,
            southWest.longitude,
            padding.left.toDouble(),
            padding.top.toDouble(),
            padding.right.toDouble(),
            padding.bottom.toDouble(),
            animationDurationMillis.toDouble(),
            cameraMovingContext
        )
    }

    fun setPadding(padding: MapInsets, animationDurationMillis: Int, cameraMovingContext: CameraMovingContext) =
        makeNativeCall {
            // The padding order is left, top, right, bottom. Each inset and the Int duration is
            // widened to Double for native.
            nativeSetPadding(
                it,
                padding.left.toDouble(),
                padding.top.toDouble(),
                padding.right.toDouble(),
                padding.bottom.toDouble(),
                animationDurationMillis.toDouble(),
                cameraMovingContext
            )
        }

    fun setZoomInertiaRate(zoomPerSecond: Double) =
        makeNativeCall { nativeSetZoomInertiaRate(it, zoomPerSecond) }

    /**
     * Only the rotation rate is converted, from degrees to radians per second, so 180 becomes pi.
     * The zoom and scroll rates are passed unchanged.
     */
    fun setRotationInertiaRate(degreesPerSecond: Double) =
        makeNativeCall { nativeSetRotationInertiaRate(it, Math.toRadians(degreesPerSecond)) }

    fun setScrollInertiaRate(decelerationRate: Double) =
        makeNativeCall { nativeSetScrollInertiaRate(it, decelerationRate) }

    fun addMarker(
        id: Int, latLon: LatLon, alignment: MarkerImageAlignment,
        symbolAnnotation: SymbolAnnotation,
        circleAnnotation: CircleAnnotation?,
        zIndex: Int
    ) = makeNativeCall {
        // The alignment is split into its Int value and two offsets. The same id is what
        // removeMarker uses to remove this marker later. circleAnnotation may be null.
        nativeAddMarker(
            it, id,
            latLon.latitude, latLon.longitude,
            alignment.value,
            alignment.offsetX,
            alignment.offsetY,
            symbolAnnotation,
            circleAnnotation,
            zIndex
        )
    }

    fun removeMarker(id: Int) = makeNativeCall { nativeRemoveMarker(it, id) }

    fun removeAllMarkers() = makeNativeCall { nativeRemoveAllMarkers(it) }

    /**
     * refId is a Long handed to native as is.
     */
    fun selectBuiltinObject(refId: Long) = makeNativeCall { nativeSelectBuiltinObject(it, refId) }

    fun deselectBuiltinObject() = makeNativeCall { nativeDeselectBuiltinObject(it) }

    companion object {

        /**
         * This needs no native handle, so it can be called without a bridge instance. Latitude and
         * longitude go to native parameters named x and y, in that order.
         */
        fun calculatePointsToMetersRatio(zoom: Double, lat: Double, lon: Double): Double =
            nativeCalculatePointsToMetersRatio(zoom, lat, lon)

        /**
         * The native declaration accepts a null listener, although the constructor always passes a
         * non-null one.
         */
        @JvmStatic
        private external fun nativeInit(mapEventListenerJNI: MapEventListenerJNI?): Long

        @JvmStatic
        private external fun nativeSetMapState(ptr: Long, mapState: Long)

        @JvmStatic
        private external fun nativeExtractMapState(ptr: Long): Long

        @JvmStatic
        private external fun nativeCleanupViewBridge(ptr: Long)

        @JvmStatic
        private external fun nativeSurfaceCreated(ptr: Long, surface: Surface?)

        @JvmStatic
        private external fun nativeSurfaceDestroyed(ptr: Long)

        @JvmStatic
        private external fun nativeOnTap(ptr: Long, x: Float, y: Float, isLongTap: Boolean)

        @JvmStatic
        private external fun nativeCalculatePointsToMetersRatio(zoom: Double, x: Double, y: Double): Double

        @JvmStatic
        private external fun nativeMoveCamera(
            ptr: Long, beginX: Float, beginY: Float,
            endX: Float, endY: Float, focusX: Float, focusY: Float, angleDeg: Float, scaleDelta: Float,
            cameraMovingPhase: Int,
            cameraMovingContext: CameraMovingContext
        )

        @JvmStatic
        private external fun nativeStartCameraInertia(
            ptr: Long, scrollVelocityX: Float, scrollVelocityY: Float,
            focusX: Float, focusY: Float, rotationVelocity: Double, zoomVelocity: Double,
            cameraMovingContext: CameraMovingContext
        )

        @JvmStatic
        private external fun nativeOnZoomWithFocus(
            ptr: Long, focusX: Float, focusY: Float,
            scale: Float, animationDuration: Double,
            cameraMovingContext: CameraMovingContext
        )

        @JvmStatic
        private external fun nativeOnZoom(
            ptr: Long, scale: Float,
            animationDuration: Double,
            cameraMovingContext: CameraMovingContext
        )

        @JvmStatic
        private external fun nativeGetZoom(ptr: Long): Double

        @JvmStatic
        private external fun nativeSetZoomWithFocus(
            ptr: Long, zoom: Double, focusX: Double, focusY: Double,
            animationDuration: Double,
            cameraMovingPhaseExists: Boolean, cameraMovingPhase: Int,
            cameraMovingContext: CameraMovingContext
        )

        @JvmStatic
        private external fun nativeSetZoom(
            ptr: Long, zoom: Double,
            animationDuration: Double,
            cameraMovingPhaseExists: Boolean, cameraMovingPhase: Int,
            cameraMovingContext: CameraMovingContext
        )

        @JvmStatic
        private external fun nativeSetMinMaxZoom(ptr: Long, minZoom: Double, maxZoom: Double)

        @JvmStatic
        private external fun nativeSetMinZoom(ptr: Long, minZoom: Double)

        @JvmStatic
        private external fun nativeSetMaxZoom(ptr: Long, maxZoom: Double)

        @JvmStatic
        private external fun nativeGetMinZoom(ptr: Long): Double?;

        @JvmStatic
        private external fun nativeGetMaxZoom(ptr: Long): Double?;

        @JvmStatic
        private external fun nativeGetCenterCoordinates(ptr: Long): LatLon;

        @JvmStatic
        private external fun nativeGetCurrentMapBoundingBox(ptr: Long): MapBounds;

        @JvmStatic
        private external fun nativeSetCurrentLocation(
            ptr: Long,
            locationExists: Boolean,
            latitude: Double,
            longitude: Double,
            bearingExists: Boolean,
            bearingRadians: Double,
            accuracyMeters: Double,
            durationMillis: Int
        );

        @JvmStatic
        private external fun nativeSetCurrentLocationAccuracy(
            ptr: Long,
            locationExists: Boolean,
            latitude: Double,
            longitude: Double,
            accuracyMeters: Double,
            durationMillis: Int
        );

        @JvmStatic
        private external fun nativeSetCurrentLocationBearing(
            ptr: Long,
            bearingExists: Boolean,
            bearingRadians: Double,
            durationMillis: Int
        );

        @JvmStatic
        private external fun nativeSetCurrentLocationVisible(
            ptr: Long,
            visible: Boolean
        );

        @JvmStatic
        private external fun nativeGetCurrentLocation(ptr: Long): LatLon?;

        @JvmStatic
        private external fun nativeGetCurrentLocationAccuracy(ptr: Long): Double?;

        @JvmStatic
        private external fun nativeGetCurrentLocationBearing(ptr: Long): Double?;

        @JvmStatic
        private external fun nativeIsCurrentLocationVisible(ptr: Long): Boolean?;

        @JvmStatic
        private external fun nativeSetBearing(
            ptr: Long,
            bearingRadians: Double,
            animationDuration: Double,
            cameraMovingContext: CameraMovingContext
        )

        @JvmStatic
        private external fun nativeGetBearing(ptr: Long): Double

        @JvmStatic
        private external fun nativeGetPitch(ptr: Long): Double

        @JvmStatic
        private external fun nativeSetPitch(
            ptr: Long, pitchRadians: Double, animationDuration: Double,
            cameraMovingContext: CameraMovingContext
        )

        @JvmStatic
        private external fun nativeChangePitch(
            ptr: Long, radians: Double, cameraMovingContext: CameraMovingContext
        )


        @JvmStatic
        private external fun nativeFlyTo(
            ptr: Long, cameraOptions: CameraOptionsJNI,
            animationOptions: AnimationOptionsJNI?, cameraMovingContext: CameraMovingContext
        )

        @JvmStatic
        private external fun nativeCoordinatesByViewPoint(ptr: Long, x: Double, y: Double): LatLon

        @JvmStatic
        private external fun nativeViewPointByCoordinates(ptr: Long, lat: Double, lon: Double): PointD

        @JvmStatic
        private external fun nativeGetBoundsFromCameraParams(
            ptr: Long, cp: CameraOptionsJNI
        ): MapBounds

        @JvmStatic
        private external fun nativeFitBounds(
            ptr: Long,
            northEastLatitude: Double, northEastLongitude: Double,
            southWestLatitude: Double, southWestLongitude: Double,
            paddingLeft: Double,
            paddingTop: Double,
            paddingRight: Double,
            paddingBottom: Double,
            animationDuration: Double,
            cameraMovingContext: CameraMovingContext
        )

        @JvmStatic
        private external fun nativeSetPadding(
            ptr: Long,
            left: Double,
            top: Double,
            right: Double,
            bottom: Double,
            animationDuration: Double,
            cameraMovingContext: CameraMovingContext
        )

        @JvmStatic
        private external fun nativeSetZoomInertiaRate(
            ptr: Long, zoomPerSecondInertiaRate: Double
        )
        @JvmStatic

        private external fun nativeSetRotationInertiaRate(
            ptr: Long, radiansPerSecondInertiaRate: Double
        )
        @JvmStatic

        private external fun nativeSetScrollInertiaRate(
            ptr: Long, decelerationRate: Double
        )

        @JvmStatic
        private external fun nativeAddMarker(
            ptr: Long,
            id: Int, lat: Double, lon: Double,
            anchor: Int, offsetX: Float, offsetY: Float,
            symbolAnnotation: SymbolAnnotation,
            circleAnnotation: CircleAnnotation?, zIndex: Int
        )

        @JvmStatic
        private external fun nativeRemoveMarker(ptr: Long, id: Int)

        @JvmStatic
        private external fun nativeRemoveAllMarkers(ptr: Long)

        @JvmStatic
        private external fun nativeSelectBuiltinObject(ptr: Long, refID: Long)

        @JvmStatic
        private external fun nativeDeselectBuiltinObject(ptr: Long)
    }

}
