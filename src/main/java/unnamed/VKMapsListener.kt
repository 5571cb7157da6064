/*
 * Sends map notifications from the Android side to Dart and reports each outcome through a Kotlin
 * Result callback. Each method opens a fresh BasicMessageChannel on a fixed name with the shared
 * codec and sends its argument as a one-element list. It then turns the reply into success, a
 * FlutterError or a connection error.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

class VKMapsListener(private val binaryMessenger: BinaryMessenger) {
    companion object {
        /**
         * Created on first use and shared by every channel this class opens, so the Dart side must
         * decode event, error and mode arguments with the matching codec.
         */
        val codec: MessageCodec<Any?> by lazy {
            VKMapsListenerCodec
        }
    }

    fun didReceiveEvent(eventArg: MapEvent, callback: (Result<Unit>) -> Unit) {
        val channelName = "dev.flutter.pigeon.flutter_vk_maps.VKMapsListener.didReceiveEvent"
        val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
        channel.send(listOf(eventArg)) {
            if (it is List<*>) {
                // A reply with more than one element is [code, message, details] of an error
                if (it.size > 1) {
                    // The reply elements are cast directly: code and message must be strings and
                    // details a string or null, otherwise the cast throws inside the reply
                    // handler.
                    callback(Result.failure(FlutterError(it[0] as String, it[1] as String, it[2] as String?)))
                } else {
                    callback(Result.success(Unit))
                }
            } else {
                // Any reply that is not a list, null included, is reported as a connection failure
                // for this channel name.
                callback(Result.failure(createConnectionError(channelName)))
            }
        }
    }

    fun didFailWithError(errorArg: MapError, callback: (Result<Unit>) -> Unit) {
        val channelName = "dev.flutter.pigeon.flutter_vk_maps.VKMapsListener.didFailWithError"
        val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
        channel.send(listOf(errorArg)) {
            if (it is List<*>) {
                if (it.size > 1) {
                    callback(Result.failure(FlutterError(it[0] as String, it[1] as String, it[2] as String?)))
                } else {
                    callback(Result.success(Unit))
                }
            } else {
                callback(Result.failure(createConnectionError(channelName)))
            }
        }
    }

    fun didChangeModeTo(modeArg: MapMode, callback: (Result<Unit>) -> Unit) {
        val channelName = "dev.flutter.pigeon.flutter_vk_maps.VKMapsListener.didChangeModeTo"
        val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
        // Only the mode's raw value is sent, not the enum object itself.
        channel.send(listOf(modeArg.raw)) {
            if (it is List<*>) {
                if (it.size > 1) {
                    callback(Result.failure(FlutterError(it[0] as String, it[1] as String, it[2] as String?)))
                } else {
                    callback(Result.success(Unit))
                }
            } else {
                callback(Result.failure(createConnectionError(channelName)))
            }
        }
    }
}
