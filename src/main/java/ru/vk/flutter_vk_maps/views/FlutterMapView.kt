/*
 * Wraps an existing MapView so Flutter can embed it as a platform view.
 */
package ru.vk.flutter_vk_maps.views

import android.view.View
import com.vk.maps.MapView
import io.flutter.plugin.platform.PlatformView

class FlutterMapView(
    private val view: MapView
) : PlatformView {
    override fun getView(): View = view

    override fun dispose() {

    }
}
