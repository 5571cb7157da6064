/*
 * Identity next-mode listener: returns the MapMode it is given, unchanged.
 */
package com.vk.maps

import com.vk.maps.location.MapMode

internal object MapViewNextModeListener : (MapMode) -> MapMode {
    override fun invoke(nextMode: MapMode): MapMode = nextMode
}
