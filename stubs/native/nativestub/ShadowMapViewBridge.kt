// Stand-in for the map engine's native library (maps_native_sdk): the natives of MapViewBridge, as a
// Robolectric shadow. Camera, projection, taps and markers work on the state in Engine.kt.
package nativestub

import com.vk.maps.MapEventListenerJNI
import com.vk.maps.bridge.MapViewBridge
import com.vk.maps.data.AnimationOptionsJNI
import com.vk.maps.data.CameraOptionsJNI
import com.vk.maps.data.CircleAnnotation
import com.vk.maps.data.LatLon
import com.vk.maps.data.MapBounds
import com.vk.maps.data.MapEvent.CameraMovingContext
import com.vk.maps.data.PointD
import com.vk.maps.data.SymbolAnnotation
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.log2
import kotlin.math.min
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(MapViewBridge::class, isInAndroidSdk = false)
class ShadowMapViewBridge {
    companion object {
        fun view(ptr: Long): MapViewData = Handles.get(ptr) ?: throw IllegalStateException("no map view $ptr")

        private fun apply(options: CameraOptionsJNI, view: MapViewData, camera: Camera) {
            if (options.type != 0) {
                camera.latitude = options.latitude
                camera.longitude = options.longitude
            }
            if (options.zoomExists) camera.zoom = view.clampZoom(options.zoom)
            if (options.bearingRadExists) camera.bearingRadians = options.bearingRadians
            if (options.pitchExists) camera.pitchRadians = options.pitchRadians
        }

        @Suppress("EXPOSED_PARAMETER_TYPE")
        @JvmStatic @Implementation
        fun nativeInit(mapEventListenerJNI: MapEventListenerJNI?): Long = Handles.add(MapViewData(mapEventListenerJNI))

        @JvmStatic @Implementation
        fun nativeCleanupViewBridge(ptr: Long) {
            Handles.get<MapViewData>(ptr)?.state?.view = null
            Handles.forget(ptr)
        }

        @JvmStatic @Implementation
        fun nativeSetMapState(ptr: Long, mapState: Long) {
            val view = view(ptr)
            val state = Handles.get<MapStateData>(mapState) ?: return
            view.state = state
            state.view = view
            view.camera = state.camera.copy()
        }

        @JvmStatic @Implementation
        fun nativeExtractMapState(ptr: Long): Long {
            val view = view(ptr)
            val state = view.state ?: return 0
            state.camera.apply {
                latitude = view.camera.latitude
                longitude = view.camera.longitude
                zoom = view.camera.zoom
                bearingRadians = view.camera.bearingRadians
                pitchRadians = view.camera.pitchRadians
            }
            state.view = null
            view.state = null
            return 0
        }

        @JvmStatic @Implementation
        fun nativeOnTap(ptr: Long, x: Float, y: Float, isLongTap: Boolean) {
            val view = view(ptr)
            val point = PointD(x.toDouble(), y.toDouble())
            val coordinates = view.coordinates(point)
            val marker = view.markers.values.sortedByDescending { it.zIndex }.firstOrNull {
                val at = view.viewPoint(it.position)
                hypot(at.x + it.offsetX - point.x, at.y + it.offsetY - point.y) <= MapViewData.TAP_RADIUS_PX
            }
            if (marker != null) {
                view.listener?.onMarkerSelected(marker.id, point.x, point.y, coordinates.latitude, coordinates.longitude, isLongTap)
                return
            }
            val state = view.state
            if (state != null && state.selectFeatures and 1 != 0) {
                for (source in state.style?.sources.orEmpty().filter { it.receiveTaps }) {
                    val feature = source.points().firstOrNull { (_, position) ->
                        val at = view.viewPoint(position)
                        hypot(at.x - point.x, at.y - point.y) <= MapViewData.TAP_RADIUS_PX
                    } ?: continue
                    view.listener?.onGeoJsonFeatureSelected(
                        source.id, feature.first, point.x, point.y, coordinates.latitude, coordinates.longitude, isLongTap,
                    )
                    return
                }
            }
            view.reportEvent(if (isLongTap) MapViewData.TYPE_LONG_TAP else MapViewData.TYPE_TAP, point, coordinates)
        }

        /**
         * This stub ignores y and reads x as a latitude in degrees; at zoom 0 on the equator it
         * gives 256 / (2π · 6378137) ≈ 6.4e-6 points per metre.
         */
        @JvmStatic @Implementation
        fun nativeCalculatePointsToMetersRatio(zoom: Double, x: Double, y: Double): Double =
            256.0 * Math.pow(2.0, zoom) / (2 * Math.PI * 6378137.0 * Math.cos(Math.toRadians(x)))

        @JvmStatic @Implementation
        fun nativeMoveCamera(
            ptr: Long, beginX: Float, beginY: Float, endX: Float, endY: Float, focusX: Float, focusY: Float,
            angleDeg: Float, scaleDelta: Float, cameraMovingPhase: Int, cameraMovingContext: CameraMovingContext,
        ) {
            val view = view(ptr)
            view.panBy(-(endX - beginX).toDouble(), -(endY - beginY).toDouble())
            view.camera.bearingRadians += Math.toRadians(angleDeg.toDouble())
            if (scaleDelta > 0f && scaleDelta != 1f) {
                view.zoomAround(view.camera.zoom + log2(scaleDelta.toDouble()), focusX.toDouble(), focusY.toDouble())
            }
            view.reportCameraMove(cameraMovingContext, cameraMovingPhase)
        }

        /**
         * Instead of easing the camera over time, this stub applies 0.1 s of each velocity at
         * once, so a scroll velocity of 500 pans 50 px, and it reports one camera move.
         */
        @JvmStatic @Implementation
        fun nativeStartCameraInertia(
            ptr: Long, scrollVelocityX: Float, scrollVelocityY: Float, focusX: Float, focusY: Float,
            rotationVelocity: Double, zoomVelocity: Double, cameraMovingContext: CameraMovingContext,
        ) {
            val view = view(ptr)
            view.panBy(scrollVelocityX * INERTIA_SECONDS, scrollVelocityY * INERTIA_SECONDS)
            view.camera.bearingRadians += rotationVelocity * INERTIA_SECONDS
            if (zoomVelocity != 0.0) {
                view.zoomAround(view.camera.zoom + zoomVelocity * INERTIA_SECONDS, focusX.toDouble(), focusY.toDouble())
            }
            view.reportCameraMove(cameraMovingContext)
        }

        private const val INERTIA_SECONDS = 0.1

        /**
         * animationDuration is ignored in this stub: the zoom lands at once and one camera move is
         * reported, as in the other zoom, bearing and pitch setters here.
         */
        @JvmStatic @Implementation
        fun nativeOnZoomWithFocus(
            ptr: Long, focusX: Float, focusY: Float, scale: Float, animationDuration: Double,
            cameraMovingContext: CameraMovingContext,
        ) {
            val view = view(ptr)
            view.zoomAround(view.camera.zoom + log2(scale.toDouble()), focusX.toDouble(), focusY.toDouble())
            view.reportCameraMove(cameraMovingContext)
        }

        @JvmStatic @Implementation
        fun nativeOnZoom(ptr: Long, scale: Float, animationDuration: Double, cameraMovingContext: CameraMovingContext) {
            val view = view(ptr)
            view.camera.zoom = view.clampZoom(view.camera.zoom + log2(scale.toDouble()))
            view.reportCameraMove(cameraMovingContext)
        }

        @JvmStatic @Implementation
        fun nativeGetZoom(ptr: Long): Double = view(ptr).camera.zoom

        /**
         * When no phase is given, this stub reports the move with PHASE_FINISHED.
         */
        @JvmStatic @Implementation
        fun nativeSetZoomWithFocus(
            ptr: Long, zoom: Double, focusX: Double, focusY: Double, animationDuration: Double,
            cameraMovingPhaseExists: Boolean, cameraMovingPhase: Int, cameraMovingContext: CameraMovingContext,
        ) {
            val view = view(ptr)
            view.zoomAround(zoom, focusX, focusY)
            view.reportCameraMove(cameraMovingContext, if (cameraMovingPhaseExists) cameraMovingPhase else MapViewData.PHASE_FINISHED)
        }

        @JvmStatic @Implementation
        fun nativeSetZoom(
            ptr: Long, zoom: Double, animationDuration: Double, cameraMovingPhaseExists: Boolean,
            cameraMovingPhase: Int, cameraMovingContext: CameraMovingContext,
        ) {
            val view = view(ptr)
            view.camera.zoom = view.clampZoom(zoom)
            view.reportCameraMove(cameraMovingContext, if (cameraMovingPhaseExists) cameraMovingPhase else MapViewData.PHASE_FINISHED)
        }

        @JvmStatic @Implementation
        fun nativeSetMinMaxZoom(ptr: Long, minZoom: Double, maxZoom: Double) {
            view(ptr).setZoomRange(minZoom, maxZoom)
        }

        @JvmStatic @Implementation
        fun nativeSetMinZoom(ptr: Long, minZoom: Double) {
            view(ptr).let { it.setZoomRange(minZoom, it.maxZoom) }
        }

        @JvmStatic @Implementation
        fun nativeSetMaxZoom(ptr: Long, maxZoom: Double) {
            view(ptr).let { it.setZoomRange(it.minZoom, maxZoom) }
        }

        @JvmStatic @Implementation
        fun nativeGetMinZoom(ptr: Long): Double? = view(ptr).minZoom

        @JvmStatic @Implementation
        fun nativeGetMaxZoom(ptr: Long): Double? = view(ptr).maxZoom

        @JvmStatic @Implementation
        fun nativeGetCenterCoordinates(ptr: Long): LatLon = view(ptr).camera.let { LatLon(it.latitude, it.longitude) }

        @JvmStatic @Implementation
        fun nativeGetCurrentMapBoundingBox(ptr: Long): MapBounds = view(ptr).bounds()

        /**
         * durationMillis is ignored here, so the location, bearing and accuracy change at once.
         */
        @JvmStatic @Implementation
        fun nativeSetCurrentLocation(
            ptr: Long, hasCoordinates: Boolean, latitude: Double, longitude: Double, bearingExists: Boolean,
            bearingRadians: Double, accuracyMeters: Double, durationMillis: Int,
        ) {
            view(ptr).apply {
                location = if (hasCoordinates) LatLon(latitude, longitude) else null
                locationBearingRadians = if (bearingExists) bearingRadians else null
                locationAccuracy = accuracyMeters
            }
        }

        @JvmStatic @Implementation
        fun nativeSetCurrentLocationAccuracy(
            ptr: Long, hasCoordinates: Boolean, latitude: Double, longitude: Double, accuracyMeters: Double,
            durationMillis: Int,
        ) {
            view(ptr).apply {
                location = if (hasCoordinates) LatLon(latitude, longitude) else null
                locationAccuracy = accuracyMeters
            }
        }

        @JvmStatic @Implementation
        fun nativeSetCurrentLocationBearing(ptr: Long, bearingExists: Boolean, bearingRadians: Double, durationMillis: Int) {
            view(ptr).locationBearingRadians = if (bearingExists) bearingRadians else null
        }

        @JvmStatic @Implementation
        fun nativeSetCurrentLocationVisible(ptr: Long, visible: Boolean) {
            view(ptr).locationVisible = visible
        }

        @JvmStatic @Implementation
        fun nativeGetCurrentLocation(ptr: Long): LatLon? = view(ptr).location

        @JvmStatic @Implementation
        fun nativeGetCurrentLocationAccuracy(ptr: Long): Double? = view(ptr).let { if (it.location == null) null else it.locationAccuracy }

        @JvmStatic @Implementation
        fun nativeGetCurrentLocationBearing(ptr: Long): Double? = view(ptr).locationBearingRadians

        @JvmStatic @Implementation
        fun nativeIsCurrentLocationVisible(ptr: Long): Boolean? = view(ptr).let { it.locationVisible && it.location != null }

        @JvmStatic @Implementation
        fun nativeSetBearing(ptr: Long, bearingRadians: Double, animationDuration: Double, cameraMovingContext: CameraMovingContext) {
            val view = view(ptr)
            view.camera.bearingRadians = bearingRadians
            view.reportCameraMove(cameraMovingContext)
        }

        @JvmStatic @Implementation
        fun nativeGetBearing(ptr: Long): Double = view(ptr).camera.bearingRadians

        @JvmStatic @Implementation
        fun nativeGetPitch(ptr: Long): Double = view(ptr).camera.pitchRadians

        @JvmStatic @Implementation
        fun nativeSetPitch(ptr: Long, pitchRadians: Double, animationDuration: Double, cameraMovingContext: CameraMovingContext) {
            val view = view(ptr)
            view.camera.pitchRadians = pitchRadians
            view.reportCameraMove(cameraMovingContext)
        }

        @JvmStatic @Implementation
        fun nativeChangePitch(ptr: Long, radians: Double, cameraMovingContext: CameraMovingContext) {
            val view = view(ptr)
            view.camera.pitchRadians = (view.camera.pitchRadians + radians).coerceIn(0.0, Math.PI / 3)
            view.reportCameraMove(cameraMovingContext)
        }

        /**
         * animationOptions is ignored in this stub: padding and camera options apply at once, and
         * only one camera move is reported.
         */
        @JvmStatic @Implementation
        fun nativeFlyTo(
            ptr: Long, cameraOptions: CameraOptionsJNI, animationOptions: AnimationOptionsJNI?,
            cameraMovingContext: CameraMovingContext,
        ) {
            val view = view(ptr)
            if (cameraOptions.paddingExists) {
                view.paddingLeft = cameraOptions.paddingLeft
                view.paddingTop = cameraOptions.paddingTop
                view.paddingRight = cameraOptions.paddingRight
                view.paddingBottom = cameraOptions.paddingBottom
            }
            apply(cameraOptions, view, view.camera)
            view.reportCameraMove(cameraMovingContext)
        }

        @JvmStatic @Implementation
        fun nativeCoordinatesByViewPoint(ptr: Long, x: Double, y: Double): LatLon = view(ptr).coordinates(PointD(x, y))

        @JvmStatic @Implementation
        fun nativeViewPointByCoordinates(ptr: Long, lat: Double, lon: Double): PointD = view(ptr).viewPoint(LatLon(lat, lon))

        @JvmStatic @Implementation
        fun nativeGetBoundsFromCameraParams(ptr: Long, cp: CameraOptionsJNI): MapBounds {
            val view = view(ptr)
            val camera = view.camera.copy()
            apply(cp, view, camera)
            return view.bounds(camera)
        }

        @JvmStatic @Implementation
        fun nativeFitBounds(
            ptr: Long, northEastLatitude: Double, northEastLongitude: Double, southWestLatitude: Double,
            southWestLongitude: Double, paddingLeft: Double, paddingTop: Double, paddingRight: Double,
            paddingBottom: Double, animationDuration: Double, cameraMovingContext: CameraMovingContext,
        ) {
            val view = view(ptr)
            val northEast = LatLon(northEastLatitude, northEastLongitude)
            val southWest = LatLon(southWestLatitude, southWestLongitude)
            view.camera.zoom = 0.0
            val spanAtZeroX = abs(view.viewPoint(northEast).x - view.viewPoint(southWest).x)
            val spanAtZeroY = abs(view.viewPoint(northEast).y - view.viewPoint(southWest).y)
            val scale = min(
                (view.width - paddingLeft - paddingRight) / spanAtZeroX,
                (view.height - paddingTop - paddingBottom) / spanAtZeroY,
            )
            view.camera.zoom = view.clampZoom(log2(scale))
            val northEastPoint = view.viewPoint(northEast)
            val southWestPoint = view.viewPoint(southWest)
            val boxCenterX = (northEastPoint.x + southWestPoint.x) / 2
            val boxCenterY = (northEastPoint.y + southWestPoint.y) / 2
            val areaCenterX = (paddingLeft + view.width - paddingRight) / 2
            val areaCenterY = (paddingTop + view.height - paddingBottom) / 2
            view.panBy(areaCenterX - boxCenterX, areaCenterY - boxCenterY)
            view.reportCameraMove(cameraMovingContext)
        }

        @JvmStatic @Implementation
        fun nativeSetPadding(
            ptr: Long, left: Double, top: Double, right: Double, bottom: Double, animationDuration: Double,
            cameraMovingContext: CameraMovingContext,
        ) {
            val view = view(ptr)
            view.paddingLeft = left
            view.paddingTop = top
            view.paddingRight = right
            view.paddingBottom = bottom
            view.reportCameraMove(cameraMovingContext)
        }

        /**
         * This stub only stores the three inertia rates; nativeStartCameraInertia here uses its
         * fixed 0.1 s instead of them.
         */
        @JvmStatic @Implementation
        fun nativeSetZoomInertiaRate(ptr: Long, alpha: Double) {
            view(ptr).zoomInertiaRate = alpha
        }

        @JvmStatic @Implementation
        fun nativeSetRotationInertiaRate(ptr: Long, radiansPerSecond: Double) {
            view(ptr).rotationInertiaRadians = radiansPerSecond
        }

        @JvmStatic @Implementation
        fun nativeSetScrollInertiaRate(ptr: Long, rate: Double) {
            view(ptr).scrollInertiaRate = rate
        }

        /**
         * circleAnnotation is dropped in this stub; only the fields kept in BuiltinMarkerData take
         * part in taps.
         */
        @JvmStatic @Implementation
        fun nativeAddMarker(
            ptr: Long, id: Int, lat: Double, lon: Double, anchor: Int, offsetX: Float, offsetY: Float,
            symbolAnnotation: SymbolAnnotation, circleAnnotation: CircleAnnotation?, zIndex: Int,
        ) {
            view(ptr).markers[id] = BuiltinMarkerData(id, LatLon(lat, lon), anchor, offsetX, offsetY, symbolAnnotation, zIndex)
        }

        @JvmStatic @Implementation
        fun nativeRemoveMarker(ptr: Long, id: Int) {
            view(ptr).markers.remove(id)
        }

        @JvmStatic @Implementation
        fun nativeRemoveAllMarkers(ptr: Long) {
            view(ptr).markers.clear()
        }

        /**
         * Selection is only recorded here; no event is reported and nothing on the view changes.
         */
        @JvmStatic @Implementation
        fun nativeSelectBuiltinObject(ptr: Long, refID: Long) {
            view(ptr).selectedObject = refID
        }

        @JvmStatic @Implementation
        fun nativeDeselectBuiltinObject(ptr: Long) {
            view(ptr).selectedObject = null
        }
    }
}
