/*
 * Listens to native map events and puts the map into Free mode when the camera moves because of a
 * user gesture; every other event type is ignored.
 */
package com.vk.maps.location

import com.vk.maps.MapEventListener
import com.vk.maps.MapView
import com.vk.maps.data.MapEvent
import com.vk.maps.data.internal.NativeMapEvent
import com.vk.maps.data.internal.NativeMapEventType

class CurrentLocationBtnController(
    private val map: MapView
) : MapEventListener {

    internal var isAnimating = false

    // region MapEventListener
    override fun onMapEvent(nativeMapEvent: NativeMapEvent) {
        when (nativeMapEvent.type) {
            NativeMapEventType.CameraMove -> {
                // A user gesture moving the camera leaves any follow mode
                if (nativeMapEvent.reason == MapEvent.CameraMovingReason.Gesture && map.mode != MapMode.Free) {
                    // The preceding mode check means Free is only assigned when the map is in some
                    // other mode.
                    map.mode = MapMode.Free
                }
            }
            else -> {}
        }
    }
    // endregion
}
