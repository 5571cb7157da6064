/*
 * Flat record of primitive fields passed across JNI, which toNativeMapEvent regroups into the
 * typed NativeMapEvent and its nested values.
 */
package com.vk.maps.data.internal

import com.vk.maps.data.LatLon
import com.vk.maps.data.MapBounds
import com.vk.maps.data.MapEvent
import com.vk.maps.data.PointD

class NativeMapEventJNI(
    val type: Int,
    val latitude: Double,
    val longitude: Double,
    val uiCoordinateX: Double,
    val uiCoordinateY: Double,
    val zoom: Double,
    val bearing: Double,
    val pitch: Double,
    val centerLatitude: Double,
    val centerLongitude: Double,
    val northEastLatitude: Double,
    val northEastLongitude: Double,
    val southWestLatitude: Double,
    val southWestLongitude: Double,
    val reason: Any?,
    val phase: Int
) {
    /**
     * Unknown type codes become NativeMapEventType.Unknown, and the phase code goes through
     * CameraMovingPhase.find. The reason is used only when it is a CameraMovingContext, so null or
     * any other object yields CameraMovingReason.Code.
     */
    fun toNativeMapEvent(): NativeMapEvent {
        // Each LatLon and PointD is built from its matching field pair, for example latitude with
        // longitude.
        return NativeMapEvent(
            NativeMapEventType.find(type),
            LatLon(latitude, longitude),
            PointD(uiCoordinateX, uiCoordinateY),
            NativeMapEventViewValues(
                zoom,
                bearing,
                pitch,
                LatLon(centerLatitude, centerLongitude),
                // south-west corner first, then north-east
                MapBounds(
                    LatLon(southWestLatitude, southWestLongitude),
                    LatLon(northEastLatitude, northEastLongitude)
                )
            ),
            (reason as? MapEvent.CameraMovingContext)?.reason ?: MapEvent.CameraMovingReason.Code,
            MapEvent.CameraMovingPhase.find(phase)
        )
    }
}
