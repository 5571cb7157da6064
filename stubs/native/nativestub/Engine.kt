// Stand-in for the map engine's native library (maps_native_sdk): the state that the shadows in this
// folder keep per handle. It draws nothing and applies every change at once.
package nativestub

import com.vk.maps.MapEventListenerJNI
import com.vk.maps.data.LatLon
import com.vk.maps.data.MapBounds
import com.vk.maps.data.PointD
import com.vk.maps.data.internal.NativeMapEventJNI
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.tan

/** Handles: each init gives a new positive Long; cleanup forgets it, not the object behind it. */
object Handles {
    private val next = AtomicLong(1)
    private val objects = ConcurrentHashMap<Long, Any>()

    fun add(value: Any): Long = next.getAndIncrement().also { objects[it] = value }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(handle: Long): T? = objects[handle] as T?

    fun forget(handle: Long) {
        objects.remove(handle)
    }
}

class Camera(
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var zoom: Double = 0.0,
    var bearingRadians: Double = 0.0,
    var pitchRadians: Double = 0.0,
) {
    fun copy() = Camera(latitude, longitude, zoom, bearingRadians, pitchRadians)
}

class MapStateData(val camera: Camera, val locale: String, val selectFeatures: Int) {
    @Volatile var style: StyleData? = null
    @Volatile var view: MapViewData? = null
}

class BuiltinMarkerData(val id: Int, val position: LatLon, val anchor: Int, val offsetX: Float, val offsetY: Float,
                        val annotation: Any?, val zIndex: Int)

class MapViewData internal constructor(internal val listener: MapEventListenerJNI?) {
    var camera = Camera()
    var paddingLeft = 0.0
    var paddingTop = 0.0
    var paddingRight = 0.0
    var paddingBottom = 0.0
    var minZoom = 0.0
    var maxZoom = 22.0
    var width = 0
    var height = 0
    var density = 1f
    var state: MapStateData? = null
    var mapShown = false
    var location: LatLon? = null
    var locationBearingRadians: Double? = null
    var locationAccuracy: Double? = null
    var locationVisible = true
    val markers = ConcurrentHashMap<Int, BuiltinMarkerData>()
    var selectedObject: Long? = null
    var scrollInertiaRate = 0.0
    var zoomInertiaRate = 0.0
    var rotationInertiaRadians = 0.0

    private fun worldSize(zoom: Double) = 256.0 * 2.0.pow(zoom) * density

    private fun mercatorX(longitude: Double, zoom: Double) = (longitude + 180.0) / 360.0 * worldSize(zoom)

    private fun mercatorY(latitude: Double, zoom: Double): Double {
        val radians = Math.toRadians(latitude)
        return (1.0 - ln(tan(radians) + 1.0 / cos(radians)) / PI) / 2.0 * worldSize(zoom)
    }

    /** Where the camera centre sits on the view: the middle, shifted by half of the padding. */
    private fun centerPoint() = PointD(
        width / 2.0 + (paddingLeft - paddingRight) / 2.0,
        height / 2.0 + (paddingTop - paddingBottom) / 2.0,
    )

    fun viewPoint(coordinates: LatLon, camera: Camera = this.camera): PointD {
        val center = centerPoint()
        return PointD(
            center.x + mercatorX(coordinates.longitude, camera.zoom) - mercatorX(camera.longitude, camera.zoom),
            center.y + mercatorY(coordinates.latitude, camera.zoom) - mercatorY(camera.latitude, camera.zoom),
        )
    }

    fun coordinates(point: PointD, camera: Camera = this.camera): LatLon {
        val center = centerPoint()
        val size = worldSize(camera.zoom)
        val x = mercatorX(camera.longitude, camera.zoom) + point.x - center.x
        val y = mercatorY(camera.latitude, camera.zoom) + point.y - center.y
        val latitude = Math.toDegrees(2.0 * atan(exp(PI * (1.0 - 2.0 * y / size))) - PI / 2.0)
        return LatLon(latitude, x / size * 360.0 - 180.0)
    }

    fun bounds(camera: Camera = this.camera) = MapBounds(
        southWest = coordinates(PointD(0.0, height.toDouble()), camera),
        northEast = coordinates(PointD(width.toDouble(), 0.0), camera),
    )

    fun clampZoom(zoom: Double) = zoom.coerceIn(minZoom, maxZoom)

    /** A new zoom range applies to the camera at once. */
    fun setZoomRange(min: Double, max: Double) {
        minZoom = min
        maxZoom = max
        camera.zoom = clampZoom(camera.zoom)
    }

    /** Shifts the map content by (dx, dy) pixels on the view. */
    fun panBy(dx: Double, dy: Double) {
        if (dx == 0.0 && dy == 0.0) return
        val center = centerPoint()
        val target = coordinates(PointD(center.x - dx, center.y - dy))
        camera.latitude = target.latitude
        camera.longitude = target.longitude
    }

    /** Sets the zoom so that the map point under the focus stays there. */
    fun zoomAround(zoom: Double, focusX: Double, focusY: Double) {
        val focus = PointD(focusX, focusY)
        val anchored = coordinates(focus)
        camera.zoom = clampZoom(zoom)
        val moved = viewPoint(anchored)
        panBy(focus.x - moved.x, focus.y - moved.y)
    }

    fun reportCameraMove(reason: Any?, phase: Int = PHASE_FINISHED) {
        val bounds = bounds()
        listener?.onMapEvent(
            NativeMapEventJNI(
                type = TYPE_CAMERA_MOVE,
                latitude = 0.0, longitude = 0.0, uiCoordinateX = 0.0, uiCoordinateY = 0.0,
                zoom = camera.zoom,
                bearing = Math.toDegrees(camera.bearingRadians),
                pitch = Math.toDegrees(camera.pitchRadians),
                centerLatitude = camera.latitude, centerLongitude = camera.longitude,
                northEastLatitude = bounds.northEast.latitude, northEastLongitude = bounds.northEast.longitude,
                southWestLatitude = bounds.southWest.latitude, southWestLongitude = bounds.southWest.longitude,
                reason = reason,
                phase = phase,
            )
        )
    }

    fun reportEvent(type: Int, point: PointD = PointD(0.0, 0.0), coordinates: LatLon = LatLon(0.0, 0.0)) {
        listener?.onMapEvent(
            NativeMapEventJNI(
                type, coordinates.latitude, coordinates.longitude, point.x, point.y,
                camera.zoom, Math.toDegrees(camera.bearingRadians), Math.toDegrees(camera.pitchRadians),
                camera.latitude, camera.longitude, 0.0, 0.0, 0.0, 0.0, null, PHASE_FINISHED,
            )
        )
    }

    companion object {
        const val TYPE_TAP = 1
        const val TYPE_CAMERA_MOVE = 2
        const val TYPE_LONG_TAP = 3
        const val TYPE_MAP_SHOWN = 4
        const val TYPE_STYLE_LOADED = 5
        const val PHASE_FINISHED = 4
        const val TAP_RADIUS_PX = 24.0
    }
}
