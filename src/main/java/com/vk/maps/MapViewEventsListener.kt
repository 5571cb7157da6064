/*
 * No-op events listener: every MapEvent it receives is discarded without effect.
 */
package com.vk.maps

import com.vk.maps.data.MapEvent

internal object MapViewEventsListener : (MapEvent) -> Unit {
    override fun invoke(event: MapEvent) = Unit
}
