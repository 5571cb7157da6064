/*
 * Drives the plug-in end to end through DartSide. It initializes the map, shows its view, waits
 * until the map reports it was shown, then sends a series of VKMaps and MapStyle calls. send
 * prints each reply and then every listener message received since the last print.
 */
package ru.vk.flutter_vk_maps

import mapsserver.MapsServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.MapTestSupport
import unnamed.BuiltinMarker
import unnamed.CameraCoordinates
import unnamed.CameraCoordinatesType
import unnamed.CameraOptions
import unnamed.Configuration
import unnamed.LatLon
import unnamed.MapEventType
import unnamed.MapPredefinedStyle
import unnamed.MarkerAlignment
import unnamed.MarkerAnchor
import unnamed.ViewPoint

/**
 * The start: does the Flutter host's part for the plug-in (binding, Dart side, platform view in a
 * window) and prints every reply and every VKMapsListener message, one per line.
 * Run with `mvn -B test -Dtest=FlutterHostExample`.
 */
@RunWith(RobolectricTestRunner::class)
class FlutterHostExample {
    private val dart = DartSide.attach()
    /**
     * Index of the first received message not yet printed.
     */
    private var printed = 0

    private fun send(api: String, method: String, vararg arguments: Any?) {
        val reply = dart.call(api, method, *arguments)
        // A one-element reply is a value; any other shape is [code, message, details].
        println("reply $api.$method -> " + if (reply.size == 1) "${reply.single()}" else "error ${reply[0]}: ${reply[1]}")
        printNewMessages()
    }

    private fun printNewMessages() {
        while (printed < dart.received.size) {
            val (method, argument) = dart.received[printed++]
            println("VKMapsListener.$method <- $argument")
        }
    }

    @Test
    fun run() {
        println("maps server stand-in at ${MapsServer.baseUrl}")
        send("VKMaps", "initialize", Configuration(apiKey = "example-key", baseURL = MapsServer.baseUrl,
            center = LatLon(55.7558, 37.6173), zoom = 12.0, predefinedStyle = MapPredefinedStyle.MAIN))
        val view = dart.showMapView()
        println("platform view \"vk-maps\": ${view.javaClass.name} ${view.width}x${view.height}")
        // Waits for the MAP_DID_SHOW event, since the map only appears after the view is laid out
        // in a window.
        MapTestSupport.idleUntil { dart.received.any { (it.second as? unnamed.MapEvent)?.type == MapEventType.MAP_DID_SHOW } }
        printNewMessages()

        send("VKMaps", "flyTo", CameraCoordinates(CameraCoordinatesType.CENTER, LatLon(59.9386, 30.3141)),
            CameraOptions(zoom = 14.0), null)
        send("VKMaps", "getZoom")
        send("VKMaps", "addBuiltinMarker", BuiltinMarker(1L, LatLon(59.9386, 30.3141), "pin",
            MarkerAlignment(MarkerAnchor.BOTTOM, ViewPoint(0.0, 0.0)), 0L))
        send("VKMaps", "getCenterCoordinates")
        send("VKMaps", "getCurrentStyleId")
        // value fetches a fresh style id without printing, so getName is asked about a real id.
        send("MapStyle", "getName", dart.value("VKMaps", "getCurrentStyleId"))
        // An invalid id prints the error reply instead of a value.
        send("VKMaps", "setStyle", "not-a-style-id")
    }
}
