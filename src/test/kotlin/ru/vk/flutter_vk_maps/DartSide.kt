package ru.vk.flutter_vk_maps

import android.content.Context
import android.view.View
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.platform.PlatformViewFactory
import io.flutter.plugin.platform.PlatformViewRegistry
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import org.robolectric.RuntimeEnvironment
import sdk.MapTestSupport
import unnamed.MapStyle
import unnamed.VKMaps
import unnamed.VKMapsListener

/**
 * The host's part, in process: the messenger that plays the Dart side (it routes a channel's message to
 * the handler set on it and answers the plug-in's own VKMapsListener sends), and the view registry.
 */
class DartSide : BinaryMessenger, PlatformViewRegistry {
    private val handlers = ConcurrentHashMap<String, BinaryMessenger.BinaryMessageHandler>()
    val factories = ConcurrentHashMap<String, PlatformViewFactory>()

    /** What the plug-in sent to Dart: the VKMapsListener method and its argument. */
    val received = CopyOnWriteArrayList<Pair<String, Any?>>()

    override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    override fun send(channel: String, message: ByteBuffer?, callback: BinaryMessenger.BinaryReply?) {
        val arguments = VKMapsListener.codec.decodeMessage(message) as List<*>
        received.add(channel.substringAfterLast('.') to arguments.single())
        callback?.reply(VKMapsListener.codec.encodeMessage(emptyList<Any?>()))
    }

    override fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory): Boolean =
        factories.put(viewTypeId, factory) == null

    fun hasHandler(channel: String) = handlers.containsKey(channel)

    /**
     * Sends a call on dev.flutter.pigeon.flutter_vk_maps.<api>.<method> and waits for the reply:
     * a one-element list on success, [code, message, details] on error.
     */
    fun call(api: String, method: String, vararg arguments: Any?): List<*> {
        val codec: MessageCodec<Any?> = if (api == "MapStyle") MapStyle.codec else VKMaps.codec
        val reply = AtomicReference<List<*>>()
        val handler = handlers["dev.flutter.pigeon.flutter_vk_maps.$api.$method"] ?: error("no handler for $api.$method")
        handler.onMessage(codec.encodeMessage(arguments.toList())) { reply.set(codec.decodeMessage(it) as List<*>) }
        MapTestSupport.idleUntil { reply.get() != null }
        return reply.get()
    }

    /** The value of a successful reply; fails on an error reply. */
    fun value(api: String, method: String, vararg arguments: Any?): Any? =
        call(api, method, *arguments).also { check(it.size == 1) { "error reply: $it" } }.single()

    fun events(method: String = "didReceiveEvent") = received.filter { it.first == method }.map { it.second }

    companion object {
        /** Attaches the plug-in as the host does, with this Dart side. */
        fun attach(context: Context = RuntimeEnvironment.getApplication()): DartSide {
            FlutterVKMapsClient.currentStyleId = null
            return DartSide().also { FlutterVKMapsPlugin().onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(context, it, it)) }
        }
    }

    /** The map view the "vk-maps" factory hands the host, shown in an Activity window with a surface. */
    fun showMapView(): View = factories.getValue("vk-maps").create(RuntimeEnvironment.getApplication(), 1, null).view
        .also { MapTestSupport.show(it) }
}
