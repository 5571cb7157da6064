/*
 * Sets up the plugin when attached to a Flutter engine. It creates one client and one style object
 * and passes them with the engine's messenger to VKMaps.setUp and MapStyle.setUp. It then
 * registers a view factory, built around that same client, under the "vk-maps" view type. All
 * activity and detach callbacks are empty.
 */
package ru.vk.flutter_vk_maps

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import ru.vk.flutter_vk_maps.views.FlutterMapViewFactory
import unnamed.MapStyle
import unnamed.VKMaps
import unnamed.VKMapsListener

class FlutterVKMapsPlugin : FlutterPlugin, ActivityAware {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val binaryMessenger = binding.binaryMessenger
        val eventsListener = VKMapsListener(binaryMessenger)
        // This single style instance is given both to the client and to MapStyle.setUp, so both
        // work on the same object.
        val vkMapsStyle = FlutterVKMapsStyle()

        val mapsClient = FlutterVKMapsClient(
            binding.applicationContext,
            eventsListener,
            vkMapsStyle,
        )
        VKMaps.setUp(binaryMessenger, mapsClient)

        MapStyle.setUp(binaryMessenger, vkMapsStyle)

        // The Dart side must request view type "vk-maps" to get this factory.
        binding
            .platformViewRegistry
            .registerViewFactory("vk-maps", FlutterMapViewFactory(mapsClient))
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {}

    override fun onDetachedFromActivityForConfigChanges() {}

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {}

    override fun onDetachedFromActivity() {}

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}
}
