/*
 * Builds platform views for Flutter by wrapping the client's mapView in a FlutterMapView; the
 * context, viewId and args passed to create are not used.
 */
package ru.vk.flutter_vk_maps.views

import android.content.Context
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import ru.vk.flutter_vk_maps.FlutterVKMapsClient

class FlutterMapViewFactory(
    val client: FlutterVKMapsClient
): PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView = FlutterMapView(client.mapView)

}
