/*
 * No-op mode-update listener: accepts a MapMode and does nothing with it.
 */
package com.vk.maps

import com.vk.maps.location.MapMode

internal object MapViewModeUpdateListener : (MapMode) -> Unit {
    override fun invoke(mode: MapMode) = Unit
}
