package com.vk.maps.controllers

import com.vk.maps.bridge.MapViewBridge
import com.vk.maps.data.AnimationOptions
import com.vk.maps.data.CameraOptions
import com.vk.maps.data.LatLon
import com.vk.maps.data.MapBounds
import com.vk.maps.data.MapEvent
import com.vk.maps.data.MapEvent.CameraMovingContext
import com.vk.maps.data.MapEvent.CameraMovingPhase
import com.vk.maps.data.MapEvent.CameraMovingReason
import com.vk.maps.data.MapInsets
import com.vk.maps.data.PointD

/**
 * Camera controller for map view.
 *
 * Provides unified API for managing map camera parameters, such as
 * zoom, rotation, pitch, padding, and camera animations.
 *
 * @property mapViewBridge Bridge that communicates with native map.
 */
public class CameraController internal constructor(private val mapViewBridge: MapViewBridge) {

    /**
     * Current zoom level of the map.
     */
    public val zoom: Double
        get() = mapViewBridge.zoom

    /**
     * Minimum zoom level available for map scale.
     */
    public val minZoom: Double?
        get() = mapViewBridge.minZoom

    /**
     * Maximum zoom level available for map scale.
     */
    public val maxZoom: Double?
        get() = mapViewBridge.maxZoom

    /**
     * Map orientation angle measured as degrees from true north.
     */
    public val bearingDegrees: Double
        get() = mapViewBridge.bearingDegrees

    /**
     * Camera pitch angle in degrees measured from a directly top-down view.
     * A value of 0 represents a bird's-eye view, looking directly down at
     * the map, whereas a value of 60 represents a camera angled 60 degrees
     * from the nadir vector, looking toward the horizon.
     */
    public val pitchDegrees: Double
        get() = mapViewBridge.pitchDegrees

    /**
     * Geographic coordinates of the map camera's center.
     */
    public val centerCoordinates: LatLon
        get() = mapViewBridge.centerCoordinates

    /**
     * Geographic boundary rectangle of the visible map area.
     */
    public val mapBounds: MapBounds
        get() = mapViewBridge.mapBounds

    /**
     * Sets the camera bearing to the specified value in degrees, measured as
     * degrees from true north.
     *
     * @param degrees The bearing in degrees.
     * @param animationDurationMillis The duration of the animation in milliseconds.
     * @param cameraMovingReason The reason for camera change animation.
     * Default is [MapEvent.CameraMovingReason.Code].
     */
    public fun setBearing(degrees: Double, animationDurationMillis: Int, cameraMovingReason: CameraMovingReason = CameraMovingReason.Code) {
        // Each call builds a new CameraMovingContext around the given reason, so contexts are
        // never shared between calls.
        mapViewBridge.setBearing(degrees, animationDurationMillis, CameraMovingContext(cameraMovingReason))
    }

    /**
     * Sets the camera pitch to the specified value in degrees.
     *
     * @param degrees The pitch in degrees.
     * @param animationDurationMillis The duration of the animation in milliseconds.
     * @param cameraMovingReason The reason for camera change animation.
     * Default is [MapEvent.CameraMovingReason.Code].
     */
    public fun setPitch(degrees: Double, animationDurationMillis: Int, cameraMovingReason: CameraMovingReason = CameraMovingReason.Code) {
        mapViewBridge.setPitch(degrees, animationDurationMillis, CameraMovingContext(cameraMovingReason))
    }

    /**
     * Sets the zoom level, optionally anchored to a screen point and customized
     * animation duration.
     * A non-null [reason] is passed as [CameraMovingReason.Custom], otherwise
     * [CameraMovingReason.Code] is used.
     * @param zoom A new value for the zoom level.
     * @param anchor A screen point to anchor the zoom operation.
     * @param animationDurationMillis The duration of the zoom animation in milliseconds.
     * @param reason Param to define reason for camera changes.
     */
    public fun setZoom(zoom: Double, anchor: PointD? = null, animationDurationMillis: Int = 100, reason: Any? = null) {
        // Only null selects Code, so an empty string or Unit still becomes Custom.
        val cameraMovingReason = if (reason != null) {
            // Any non-null value is wrapped, including a CameraMovingReason. An outside caller
            // therefore cannot pass Code through this overload, since the typed overload is
            // private.
            CameraMovingReason.Custom(reason)
        } else {
            CameraMovingReason.Code
        }

        // This resolves to the private overload because CameraMovingReason is more specific than
        // Any?. If it resolved to the public overload instead, the method would call itself
        // forever.
        setZoom(zoom, anchor, animationDurationMillis, cameraMovingReason)
    }

    /**
     * Sets the minimum and maximum zoom levels allowed for map scaling.
     *
     * A `null` value for [minZoom] or [maxZoom] means that there is no limit for the corresponding
     * side of the range. If [minZoom] is greater than [maxZoom], the call is ignored.
     *
     * @param minZoom Minimum zoom level available for map scale.
     * @param maxZoom Max zoom level available for map scale.
     */
    public fun setZoomRange(minZoom: Double?, maxZoom: Double?) {
        // A null bound leaves that side open, and equal bounds are accepted, which pins the zoom
        // to one level. For example, (5.0, 3.0) is rejected, while (3.0, 3.0) and (null, 3.0)
        // reach the bridge. Because any comparison with NaN is false, a NaN bound also passes this
        // check.
        val isValidRange = minZoom == null || maxZoom == null || !(minZoom > maxZoom)
        // An inverted range is dropped silently, with no exception or result, and the previous
        // limits stay in force.
        if (isValidRange) {
            mapViewBridge.setMinMaxZoom(minZoom, maxZoom)
        }
    }

    /**
     * Increases the map's zoom level by the specified amount.
     *
     * This method incrementally zooms in the map view by adding [step] value to the current zoom.
     * Does nothing if [step] is not positive.
     *
     * @param step The amount to increase the zoom level, in zoom units.
     * @param animationDurationMillis The duration of the zoom animation in milliseconds. Default is 100 ms.
     * @param reason Param to define reason for camera changes.
     */
    public fun zoomIn(step: Double, animationDurationMillis: Int = 100, reason: Any? = null) {
        // Zero and negative steps are no-ops rather than reversals, so zoomIn never zooms out.
        if (step <= 0.0) return
        // The target is the zoom reported at call time plus the step, for example 10.0 + 1.5 =
        // 11.5. This class does not clamp it to minZoom or maxZoom.
        val newZoom = zoom + step

        // This uses the same null-to-Code rule as the public setZoom, so the same value yields the
        // same reason in all three zoom methods.
        val cameraMovingReason = if (reason != null) {
            CameraMovingReason.Custom(reason)
        } else {
            CameraMovingReason.Code
        }

        // The anchor is always null here, so the zoom is not tied to any chosen screen point.
        setZoom(newZoom, null, animationDurationMillis, cameraMovingReason)
    }

    /**
     * Decreases the map's zoom level by the specified amount.
     *
     * This method incrementally zooms out the map view by subtracting [step] value from the current zoom.
     * Does nothing if [step] is not positive.
     *
     * @param step The amount to decrease the zoom level, in zoom units.
     * @param animationDurationMillis The duration of the zoom animation in milliseconds. Default is 100 ms.
     * @param reason Param to define reason for camera changes.
     */
    public fun zoomOut(step: Double, animationDurationMillis: Int = 100, reason: Any? = null) {
        // Zero and negative steps are no-ops, so zoomOut never zooms in.
        if (step <= 0.0) return
        // For example, 10.0 - 3.0 = 7.0. No clamping happens here, so the requested value can fall
        // below minZoom.
        val newZoom = zoom - step

        // This uses the same reason mapping as zoomIn, so Code is chosen only when reason is null.
        val cameraMovingReason = if (reason != null) {
            CameraMovingReason.Custom(reason)
        } else {
            CameraMovingReason.Code
        }

        // The anchor is always null here, as in zoomIn.
        setZoom(newZoom, null, animationDurationMillis, cameraMovingReason)
    }

    /**
     * Returns the scale factor, representing an approximate ratio of
     * meters to device-independent points (dp) in a camera
     * at the specified zoom level and coordinates.
     *
     * @param zoom The zoom level of the camera.
     * @param coordinates The coordinates of the camera.
     * @return The number of meters in a point.
     */
    public fun metersPerPoint(zoom: Double, coordinates: LatLon): Double =
        1 / pointsPerMeter(zoom, coordinates)

    /**
     * Returns the scale factor in device-independent points (dp)
     * in a meter.
     *
     * @param zoom The zoom level of the camera.
     * @param coordinates The coordinates of the camera.
     * @return The number of points in a meter.
     */
    public fun pointsPerMeter(zoom: Double, coordinates: LatLon): Double =
        MapViewBridge.calculatePointsToMetersRatio(zoom, coordinates.latitude, coordinates.longitude)

    /**
     * Changes the center coordinates, zoom level, bearing, pitch, or padding of the map
     * according to the [CameraOptions] object.
     *
     * @param cameraOptions The camera options representing the destination
     * camera position.
     * @param animationOptions An object to hold the duration and the type of an animation, may be null.
     * @param cameraMovingReason The reason for camera change animation.
     * Default is [MapEvent.CameraMovingReason.Code].
     */
    public fun flyTo(cameraOptions: CameraOptions, animationOptions: AnimationOptions?, cameraMovingReason: CameraMovingReason = CameraMovingReason.Code) {
        // A null animationOptions is passed through unchanged, and no default animation is chosen
        // in this class.
        mapViewBridge.flyTo(cameraOptions, animationOptions, CameraMovingContext(cameraMovingReason))
    }

    /**
     * Converts a point on the screen to its corresponding latitude and longitude coordinates.
     *
     * This method is useful for handling user interactions like taps or clicks on the map view,
     * allowing you to convert a screen position (in pixels) into a geographic location.
     *
     * @param point A [PointD] representing a location on the screen in pixel coordinates on a touch
     * event.
     * @return A [LatLon] object representing the corresponding latitude and longitude coordinates
     * of the screen point.
     */
    public fun coordinatesByViewPoint(point: PointD): LatLon {
        // The conversion is delegated to the bridge, and this class adds no bounds check on the
        // point.
        return mapViewBridge.coordinatesByViewPoint(point)
    }

    /**
     * Converts geographic coordinates (latitude and longitude) to a point on the screen.
     *
     * This method is useful for determining where on the screen a specific map location is positioned.
     *
     * @param coordinates A [LatLon] representing the geographic coordinates to convert.
     * @return A [PointD] representing the corresponding point on the screen in pixel coordinates.
     */
    public fun viewPointByCoordinates(coordinates: LatLon): PointD {
        // The returned point is not checked against the view size here, so it may lie outside the
        // visible area.
        return mapViewBridge.viewPointByCoordinates(coordinates)
    }

    /**
     * A MapBounds object representing the rectangular area that
     * can be made visible given the camera options specified.
     *
     * @param cameraOptions The desired camera position.
     * @return The rectangular area that can be made visible.
     */
    public fun getBoundsFromCameraParams(cameraOptions: CameraOptions): MapBounds {
        // This only computes bounds for the given options. It does not move the camera.
        return mapViewBridge.getBoundsFromCameraParams(cameraOptions)
    }

    /**
     * Computes and requests a camera update to fit a
     * rectangular area of the map, applying the given padding
     * and animation duration.
     *
     * @param northEast The geographic coordinates of the northeast corner
     * of the bounding box you want to fit.
     * @param southWest The geographic coordinates of the southwest corner
     * of the bounding box you want to fit.
     * @param padding The padding to apply on top of the bounding box.
     * @param animationDurationMillis The duration of the animation in milliseconds.
     * @param cameraMovingReason The reason for camera change animation.
     * Default is [MapEvent.CameraMovingReason.Code].
     */
    public fun fitBounds(northEast: LatLon, southWest: LatLon, padding: MapInsets, animationDurationMillis: Int, cameraMovingReason: CameraMovingReason = CameraMovingReason.Code) {
        // The corners are forwarded in the order given, and this class does not check that
        // northEast is actually north-east of southWest.
        mapViewBridge.fitBounds(northEast, southWest, padding, animationDurationMillis, CameraMovingContext(cameraMovingReason))
    }

    /**
     * Sets the visible screen area of the map via geometric insets.
     *
     * @param padding A [MapInsets] object with top, bottom, left, and right insets.
     * @param animationDurationMillis The duration of padding change animation in milliseconds.
     * @param cameraMovingReason The reason for camera change animation.
     * Default is [MapEvent.CameraMovingReason.Code].
     */
    public fun setPadding(padding: MapInsets, animationDurationMillis: Int, cameraMovingReason: CameraMovingReason = CameraMovingReason.Code) {
        mapViewBridge.setPadding(padding, animationDurationMillis, CameraMovingContext(cameraMovingReason))
    }

    /**
     * Sets the zoom inertia rate.
     *
     * The zoom inertia rate determines how quickly the zoom level should adjust
     * after a start zooming. Smaller values
     * will result in lesser inertia rate and motion will stop sooner, whereas
     * larger values will increase the inertia rate and motion will stop later.
     *
     * @param zoomPerSecond The zoom inertia rate.
     */
    public fun setZoomInertiaRate(zoomPerSecond: Double) {
        // The rate is forwarded without a range or sign check in this class.
        mapViewBridge.setZoomInertiaRate(zoomPerSecond)
    }

    /**
     * Sets the rotation inertia rate.
     *
     * The rotation inertia rate determines how quickly the rotation should adjust
     * after a start rotating. Smaller values will
     * result in lesser inertia rate and motion will stop sooner, whereas
     * larger values will increase the inertia rate and motion will stop later.
     *
     * @param degreesPerSecond The rotation inertia rate.
     */
    public fun setRotationInertiaRate(degreesPerSecond: Double) {
        // The rate is forwarded without a range or sign check in this class.
        mapViewBridge.setRotationInertiaRate(degreesPerSecond)
    }

    /**
     * Sets the scroll inertia rate.
     *
     * The scroll inertia rate determines how quickly the scroll gestures should adjust
     * after a start scrolling. Smaller values will
     * result in lesser inertia rate and motion will stop sooner, whereas
     * larger values will increase the inertia rate and motion will stop later.
     *
     * @param decelerationRate The scroll deceleration rate.
     */
    public fun setScrollInertiaRate(decelerationRate: Double) {
        // The rate is forwarded without a range or sign check in this class.
        mapViewBridge.setScrollInertiaRate(decelerationRate)
    }

    // Private methods
    private fun setZoom(zoom: Double, anchor: PointD?, animationDurationMillis: Int, cameraMovingReason: CameraMovingReason, cameraMovingPhase: CameraMovingPhase? = null) {
        // Every caller in this class omits the phase, so cameraMovingPhase is always null from
        // here.
        mapViewBridge.setZoom(
            zoom = zoom,
            anchor = anchor,
            duration = animationDurationMillis,
            cameraMovingPhase = cameraMovingPhase,
            cameraMovingContext = CameraMovingContext(cameraMovingReason),
        )
    }
}
