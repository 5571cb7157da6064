/*
 * Typed form of one map event: its kind, geographic and screen point, camera state, and the
 * camera-move reason and phase.
 */
package com.vk.maps.data.internal

import com.vk.maps.data.LatLon
import com.vk.maps.data.MapEvent
import com.vk.maps.data.PointD

data class NativeMapEvent(
    val type: NativeMapEventType,
    val coordinates: LatLon,
    val uiCoordinates: PointD,
    val cameraValues: NativeMapEventViewValues,
    val reason: MapEvent.CameraMovingReason,
    val phase: MapEvent.CameraMovingPhase
)
