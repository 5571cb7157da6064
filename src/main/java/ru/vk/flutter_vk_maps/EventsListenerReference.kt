/*
 * Adapts the client's eventsListener to a MapEvent function type, passing each event straight
 * through.
 */
package ru.vk.flutter_vk_maps

import com.vk.maps.data.MapEvent

internal class EventsListenerReference(private val client: FlutterVKMapsClient) : ((MapEvent) -> Unit) {
    override fun invoke(event: MapEvent) {
        client.eventsListener(event)
    }
}
