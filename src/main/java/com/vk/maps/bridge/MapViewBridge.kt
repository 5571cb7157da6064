/*
 * Wraps a native map view for Kotlin callers. The constructor gets a native handle from
 * nativeInit, given the event listener, and passes it to NativeBridge. Each instance operation
 * packs its arguments into a small action or lambda object and runs it through makeNativeCall, or
 * makeNativeCallNoThrow for the current-location getters. The companion declares the JNI entry
 * points. All of them except nativeInit and nativeCalculatePointsToMetersRatio take that handle
 * first. Public camera angles are in degrees while the native angle parameters and getters are
 * declared in radians, and the getters here convert with Math.toDegrees.
 */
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

/**
 * nativeInit runs while the superclass constructor argument is evaluated, so the native object
 * exists before NativeBridge initialises and before angleLowPassFilter below is created.
 */
internal class MapViewBridge(mapEventListenerJNI: MapEventListenerJNI) :
    NativeBridge(nativeInit(mapEventListenerJNI)) {

    /**
     * The class is final, so this always yields "MapViewBridge".
     */
    override fun getBridgeName() = javaClass.simpleName

    /**
     * Releases the native object behind ptr. NativeBridge decides when this is called.
     */
    override fun nativeCleanup(ptr: Long) {
        nativeCleanupViewBridge(ptr)
    }

    /**
     * A fresh filter per bridge. None of the code here reads it, but it is internal and reachable
     * through the bridge instance passed to SetCurrentLocationBearingLambda.
     */
    internal val angleLowPassFilter: AngleLowPassFilter = AngleLowPassFilter()

    /**
     * The native side hands a MapState back as a raw Long handle, as nativeExtractMapState shows;
     * turning it into a MapState happens inside the action.
     */
    fun extractMapState() = makeNativeCall(ExtractMapStateAction)

    /**
     * The mapState handle is passed to native, and a MapState on that same handle is returned, or
     * null for a closed state.
     */
    fun setMapState(mapState: MapState) = makeNativeCall(SetMapStateLambda(mapState))

    /**
     * Pairs with surfaceDestroyed below, which takes no Surface, so the native side is expected to
     * track the surface it was given here.
     */
    fun surfaceCreated(surface: Surface) = makeNativeCall(SurfaceCreatedLambda(surface))

    fun surfaceDestroyed() = makeNativeCall(SurfaceDestroyedLambda)

    /**
     * onTap and onLongTap differ only in their action type. The native declaration carries an
     * isLongTap flag for the distinction.
     */
    fun onTap(x: Float, y: Float) = makeNativeCall(OnTapAction(x, y))

    fun onLongTap(x: Float, y: Float) = makeNativeCall(OnLongTapAction(x, y))

    /**
     * The CameraState is a gesture snapshot. nativeMoveCamera receives it flattened into begin,
     * end and focus coordinates, an angle and a scale delta, with the phase as an Int.
     */
    fun moveCamera(cameraState: CameraState, cameraMovingPhase: CameraMovingPhase) =
        makeNativeCall(MoveCameraAction(cameraState, cameraMovingPhase))

    fun startCameraInertia(inertiaState: InertiaState) =
        makeNativeCall(StartCameraInertiaLambda(inertiaState))

    fun onZoomWithFocus(
        x: Float,
        y: Float,
        scale: Float,
        durationMs: Int,
        cameraMovingContext: CameraMovingContext
    ) = makeNativeCall(OnZoomWithFocusAction(x, y, scale, durationMs, cameraMovingContext))

    fun onZoom(scale: Float, durationMs: Int, cameraMovingContext: CameraMovingContext) =
        makeNativeCall(OnZoomAction(scale, durationMs, cameraMovingContext))

    /**
     * Nothing is cached: every read of this and the other getters below crosses into native again.
     */
    val zoom: Double get() = makeNativeCall(GetZoomAction)

    // Zooms around the anchor point when one is given, otherwise around the view center.
    fun setZoom(
        zoom: Double,
        anchor: PointD?,
        duration: Int,
        cameraMovingPhase: CameraMovingPhase?,
        cameraMovingContext: CameraMovingContext
    ) = makeNativeCall(SetZoomLambda(anchor, zoom, duration, cameraMovingPhase, cameraMovingContext))

    // Only the limits that are given are changed.
    fun setMinMaxZoom(minZoom: Double?, maxZoom: Double?) =
        makeNativeCall(SetMinMaxZoomLambda(minZoom, maxZoom))

    /**
     * Nullable because nativeGetMinZoom and nativeGetMaxZoom return boxed Doubles, so a missing
     * limit arrives as null.
     */
    val minZoom: Double? get() = makeNativeCall(GetMinZoomAction)

    val maxZoom: Double? get() = makeNativeCall(GetMaxZoomAction)

    val centerCoordinates: LatLon get() = makeNativeCall(GetCenterCoordinatesAction)

    val mapBounds: MapBounds get() = makeNativeCall(GetMapBoundsAction)


    /**
     * All four arguments are nullable. The native function receives presence flags plus plain
     * values, because JNI primitives cannot be null.
     */
    fun setCurrentLocation(
        coordinates: LatLon?,
        bearingDegrees: Double?,
        accuracyMeters: Double?,
        durationMillis: Int?
    ) = makeNativeCall(SetCurrentLocationLambda(coordinates, bearingDegrees, accuracyMeters, durationMillis))

    fun setCurrentLocationAccuracy(
        coordinates: LatLon?,
        accuracyMeters: Double?,
        durationMillis: Int?
    ) = makeNativeCall(SetCurrentLocationAccuracyLambda(coordinates, accuracyMeters, durationMillis))

    /**
     * The only lambda in this class that receives the bridge itself as well as the values.
     */
    fun setCurrentLocationBearing(
        bearingDegrees: Double?,
        durationMillis: Int?
    ) = makeNativeCall(SetCurrentLocationBearingLambda(bearingDegrees, this, durationMillis))

    fun setCurrentLocationVisible(visible: Boolean) =
        makeNativeCall(SetCurrentLocationVisibleLambda(visible))

    /**
     * These four getters use makeNativeCallNoThrow instead of makeNativeCall, and all of them
     * return nullable values.
     */
    val currentLocation: LatLon? get() = makeNativeCallNoThrow(GetCurrentLocationAction)

    val currentLocationAccuracy: Double? get() = makeNativeCallNoThrow(GetCurrentLocationAccuracyAction)

    /**
     * Converts the native radians to degrees; a null reading stays null.
     */
    val currentLocationBearing: Double?
        get() {
        val radians = makeNativeCallNoThrow(GetCurrentLocationBearingRadiansAction)
        // For example, a native value of π/2 comes back as 90.0, and π gives 180.0.
        return radians?.let { Math.toDegrees(it) }
    }

    val isCurrentLocationVisible: Boolean? get() = makeNativeCallNoThrow(IsCurrentLocationVisibleAction)

    fun setBearing(
        bearingDegrees: Double,
        animationDurationMillis: Int,
        cameraMovingContext: CameraMovingContext
    ) = makeNativeCall(SetBearingLambda(bearingDegrees, animationDurationMillis, cameraMovingContext))

    /**
     * Unlike currentLocationBearing, this uses makeNativeCall and a non-null Double, so it always
     * converts. A native value of π/4 yields 45.0.
     */
    val bearingDegrees: Double get() = Math.toDegrees(makeNativeCall(GetBearingRadiansAction))

    val pitchDegrees: Double get() = Math.toDegrees(makeNativeCall(GetPitchRadiansAction))

    fun setPitch(
        pitchDegrees: Double,
        animationDurationMillis: Int,
        cameraMovingContext: CameraMovingContext
    ) = makeNativeCall(SetPitchLambda(pitchDegrees, animationDurationMillis, cameraMovingContext))

    fun changePitch(
        degrees: Double,
        cameraMovingContext: CameraMovingContext
    ) = makeNativeCall(ChangePitchAction(degrees, cameraMovingContext))

    /**
     * The options arrive as CameraOptions and AnimationOptions, while nativeFlyTo is declared with
     * their JNI counterparts. The conversion is the action's job, and null animation options stay
     * allowed.
     */
    fun flyTo(
        cameraOptions: CameraOptions,
        animationOptions: AnimationOptions?,
        cameraMovingContext: CameraMovingContext
    ) = makeNativeCall(FlyToAction(cameraOptions, animationOptions, cameraMovingContext))

    /**
     * coordinatesByViewPoint and viewPointByCoordinates are inverse mappings between view points
     * and geographic coordinates.
     */
    fun coordinatesByViewPoint(point: PointD) =
        makeNativeCall(CoordinatesByViewPointAction(point))

    fun viewPointByCoordinates(coordinates: LatLon) =
        makeNativeCall(ViewPointByCoordinatesLambda(coordinates))

    fun getBoundsFromCameraParams(cameraOptions: CameraOptions) =
        makeNativeCall(GetBoundsFromCameraParamsAction(cameraOptions))

    fun fitBounds(
        northEast: LatLon,
        southWest: LatLon,
        padding: MapInsets,
        animationDurationMillis: Int,
        cameraMovingContext: CameraMovingContext
    ) = makeNativeCall(FitBoundsAction(northEast, southWest, padding, animationDurationMillis, cameraMovingContext))

    fun setPadding(padding: MapInsets, animationDurationMillis: Int, cameraMovingContext: CameraMovingContext) =
        makeNativeCall(SetPaddingLambda(padding, animationDurationMillis, cameraMovingContext))

    fun setZoomInertiaRate(zoomPerSecond: Double) =
        makeNativeCall(SetZoomInertiaRateLambda(zoomPerSecond))

    fun setRotationInertiaRate(degreesPerSecond: Double) =
        makeNativeCall(SetRotationInertiaRateLambda(degreesPerSecond))

    fun setScrollInertiaRate(decelerationRate: Double) =
        makeNativeCall(SetScrollInertiaRateLambda(decelerationRate))

    fun addMarker(
        id: Int, latLon: LatLon, alignment: MarkerImageAlignment,
        symbolAnnotation: SymbolAnnotation,
        circleAnnotation: CircleAnnotation?,
        zIndex: Int
    ) = makeNativeCall(AddMarkerAction(id, latLon, alignment, symbolAnnotation, circleAnnotation, zIndex))

    fun removeMarker(id: Int) = makeNativeCall(RemoveMarkerLambda(id))

    fun removeAllMarkers() = makeNativeCall(RemoveAllMarkersLambda)

    fun selectBuiltinObject(refId: Long) = makeNativeCall(SelectBuiltinObjectLambda(refId))

    fun deselectBuiltinObject() = makeNativeCall(DeselectBuiltinObjectAction)

    companion object {

        // Needs no handle or instance, so it can be called before any bridge exists. lat and lon
        // go into the native parameters named x and y, in that order.
        fun calculatePointsToMetersRatio(zoom: Double, lat: Double, lon: Double): Double =
            nativeCalculatePointsToMetersRatio(zoom, lat, lon)

        // The listener is declared nullable here, although the constructor always passes a
        // non-null one.
        @JvmStatic
        private external fun nativeInit(mapEventListenerJNI: MapEventListenerJNI?): Long

        // MapState crosses JNI as a raw Long handle in both directions, here and in
        // nativeExtractMapState.
        @JvmStatic
        external fun nativeSetMapState(ptr: Long, mapState: Long)

        @JvmStatic
        external fun nativeExtractMapState(ptr: Long): Long

        @JvmStatic
        private external fun nativeCleanupViewBridge(ptr: Long)

        @JvmStatic
        external fun nativeSurfaceCreated(ptr: Long, surface: Surface?)

        @JvmStatic
        external fun nativeSurfaceDestroyed(ptr: Long)

        // One entry point serves both tap kinds, selected by isLongTap.
        @JvmStatic
        external fun nativeOnTap(ptr: Long, x: Float, y: Float, isLongTap: Boolean)

        @JvmStatic
        private external fun nativeCalculatePointsToMetersRatio(zoom: Double, x: Double, y: Double): Double

        @JvmStatic
        external fun nativeMoveCamera(
            ptr: Long, beginX: Float, beginY: Float,
            endX: Float, endY: Float, focusX: Float, focusY: Float, angleDeg: Float, scaleDelta: Float,
            cameraMovingPhase: Int,
            cameraMovingContext: CameraMovingContext
        )

        @JvmStatic
        external fun nativeStartCameraInertia(
            ptr: Long, scrollVelocityX: Float, scrollVelocityY: Float,
            focusX: Float, focusY: Float, rotationVelocity: Double, zoomVelocity: Double,
            cameraMovingContext: CameraMovingContext
        )

        @JvmStatic
        external fun nativeOnZoomWithFocus(
            ptr: Long, focusX: Float, focusY: Float,
            scale: Float, animationDuration: Double,
            cameraMovingContext: CameraMovingContext
        )

        @JvmStatic
        external fun nativeOnZoom(
            ptr: Long, scale: Float,
            animationDuration: Double,
            cameraMovingContext: CameraMovingContext
        )

        @JvmStatic
        external fun nativeGetZoom(ptr: Long): Double

        // A nullable phase is encoded as cameraMovingPhaseExists plus an Int. When the flag is
        // false the Int is meaningless. The focus variant and nativeSetZoom below differ only in
        // the focus coordinates.
        @JvmStatic
        external fun nativeSetZoomWithFocus(
            ptr: Long, zoom: Double, focusX: Double, focusY: Double,
            animationDuration: Double,
            cameraMovingPhaseExists: Boolean, cameraMovingPhase: Int,
            cameraMovingContext: CameraMovingContext
        )

        @JvmStatic
        external fun nativeSetZoom(
            ptr: Long, zoom: Double,
            animationDuration: Double,
            cameraMovingPhaseExists: Boolean, cameraMovingPhase: Int,
            cameraMovingContext: CameraMovingContext
        )

        // Three setters exist so that either limit can be changed alone or both together, matching
        // the nullable pair taken by setMinMaxZoom.
        @JvmStatic
        external fun nativeSetMinMaxZoom(ptr: Long, minZoom: Double, maxZoom: Double)

        @JvmStatic
        external fun nativeSetMinZoom(ptr: Long, minZoom: Double)

        @JvmStatic
        external fun nativeSetMaxZoom(ptr: Long, maxZoom: Double)

        @JvmStatic
        external fun nativeGetMinZoom(ptr: Long): Double?

        @JvmStatic
        external fun nativeGetMaxZoom(ptr: Long): Double?

        @JvmStatic
        external fun nativeGetCenterCoordinates(ptr: Long): LatLon

        @JvmStatic
        external fun nativeGetCurrentMapBoundingBox(ptr: Long): MapBounds

        // Same exists-flag pattern: locationExists guards latitude and longitude, and
        // bearingExists guards bearingRadians. accuracyMeters and durationMillis have no flag
        // here, although the Kotlin side takes them as nullable.
        @JvmStatic
        external fun nativeSetCurrentLocation(
            ptr: Long,
            locationExists: Boolean,
            latitude: Double,
            longitude: Double,
            bearingExists: Boolean,
            bearingRadians: Double,
            accuracyMeters: Double,
            durationMillis: Int
        )

        @JvmStatic
        external fun nativeSetCurrentLocationAccuracy(
            ptr: Long,
            hasCoordinates: Boolean,
            latitude: Double,
            longitude: Double,
            accuracyMeters: Double,
            durationMillis: Int
        )

        @JvmStatic
        external fun nativeSetCurrentLocationBearing(
            ptr: Long,
            bearingExists: Boolean,
            bearingRadians: Double,
            durationMillis: Int
        )

        @JvmStatic
        external fun nativeSetCurrentLocationVisible(
            ptr: Long,
            visible: Boolean
        )

        @JvmStatic
        external fun nativeGetCurrentLocation(ptr: Long): LatLon?

        @JvmStatic
        external fun nativeGetCurrentLocationAccuracy(ptr: Long): Double?

        @JvmStatic
        external fun nativeGetCurrentLocationBearing(ptr: Long): Double?

        @JvmStatic
        external fun nativeIsCurrentLocationVisible(ptr: Long): Boolean?

        @JvmStatic
        external fun nativeSetBearing(
            ptr: Long,
            bearingRadians: Double,
            animationDuration: Double,
            cameraMovingContext: CameraMovingContext
        )

        // Returns radians. bearingDegrees and pitchDegrees convert on every read.
        @JvmStatic
        external fun nativeGetBearing(ptr: Long): Double

        @JvmStatic
        external fun nativeGetPitch(ptr: Long): Double

        @JvmStatic
        external fun nativeSetPitch(
            ptr: Long, pitchRadians: Double, animationDuration: Double,
            cameraMovingContext: CameraMovingContext
        )

        @JvmStatic
        external fun nativeChangePitch(
            ptr: Long, radians: Double, cameraMovingContext: CameraMovingContext
        )


        // animationOptions is the only nullable object parameter here, which lets the native side
        // choose its own animation when none is given.
        @JvmStatic
        external fun nativeFlyTo(
            ptr: Long, cameraOptions: CameraOptionsJNI,
            animationOptions: AnimationOptionsJNI?, cameraMovingContext: CameraMovingContext
        )

        @JvmStatic
        external fun nativeCoordinatesByViewPoint(ptr: Long, x: Double, y: Double): LatLon

        @JvmStatic
        external fun nativeViewPointByCoordinates(ptr: Long, lat: Double, lon: Double): PointD

        @JvmStatic
        external fun nativeGetBoundsFromCameraParams(
            ptr: Long, cp: CameraOptionsJNI
        ): MapBounds

        // The bounds arrive as two separate corners, and MapInsets is flattened to four doubles in
        // left, top, right, bottom order. The Int duration on the Kotlin side becomes a Double
        // here.
        @JvmStatic
        external fun nativeFitBounds(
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
        external fun nativeSetPadding(
            ptr: Long,
            left: Double,
            top: Double,
            right: Double,
            bottom: Double,
            animationDuration: Double,
            cameraMovingContext: CameraMovingContext
        )

        // The Kotlin setter speaks of zoom per second, while this parameter is named alpha.
        @JvmStatic
        external fun nativeSetZoomInertiaRate(
            ptr: Long, alpha: Double
        )
        // The annotation still applies to the declaration after the blank line, so this function
        // is static like the others.
        @JvmStatic

        external fun nativeSetRotationInertiaRate(
            ptr: Long, radiansPerSecond: Double
        )
        // The Kotlin setter passes a deceleration rate. As with the declaration above, the
        // annotation is separated from it only by a blank line.
        @JvmStatic

        external fun nativeSetScrollInertiaRate(
            ptr: Long, rate: Double
        )

        // MarkerImageAlignment is flattened into an Int anchor and a float offset pair.
        // circleAnnotation may be null, while symbolAnnotation is required.
        @JvmStatic
        external fun nativeAddMarker(
            ptr: Long,
            id: Int, lat: Double, lon: Double,
            anchor: Int, offsetX: Float, offsetY: Float,
            symbolAnnotation: SymbolAnnotation,
            circleAnnotation: CircleAnnotation?, zIndex: Int
        )

        @JvmStatic
        external fun nativeRemoveMarker(ptr: Long, id: Int)

        @JvmStatic
        external fun nativeRemoveAllMarkers(ptr: Long)

        @JvmStatic
        external fun nativeSelectBuiltinObject(ptr: Long, refID: Long)

        @JvmStatic
        external fun nativeDeselectBuiltinObject(ptr: Long)
    }

}
