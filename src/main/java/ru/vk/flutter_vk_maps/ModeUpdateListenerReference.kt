/*
 * Function object handing each MapMode update to the client's modeUpdateListener, nothing more.
 */
package ru.vk.flutter_vk_maps

import com.vk.maps.location.MapMode

internal class ModeUpdateListenerReference(private val client: FlutterVKMapsClient) : ((MapMode) -> Unit) {
    override fun invoke(mode: MapMode) {
        client.modeUpdateListener(mode)
    }
}
