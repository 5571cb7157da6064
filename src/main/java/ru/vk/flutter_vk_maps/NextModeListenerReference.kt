/*
 * Function object asking the client which mode follows the given MapMode and returning that answer
 * unchanged.
 */
package ru.vk.flutter_vk_maps

import com.vk.maps.location.MapMode

internal class NextModeListenerReference(private val client: FlutterVKMapsClient) : (
    MapMode,
) -> MapMode {
    override fun invoke(mode: MapMode): MapMode {
        return client.nextModeListener(mode)
    }
}
