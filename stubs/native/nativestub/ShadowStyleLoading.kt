// Stand-in for the map engine's native library (maps_native_sdk): style loading. MapsSdk's network and
// disk cache settings, pending tasks (CoreAsyncTaskBridge), StyleLoaderBridge's JSON and URL loads, and
// the request outcomes that NetworkCall reports through corendk.network.Bridge, as Robolectric
// shadows. URLs are fetched through the project's own NetworkService.
package nativestub

import com.vk.maps.MapsSdk
import com.vk.maps.NetworkTimeoutParams
import com.vk.maps.bridge.CoreAsyncTaskBridge
import com.vk.maps.bridge.StyleLoaderBridge
import com.vk.maps.corendk.network.Bridge
import com.vk.maps.corendk.network.CacheParams
import com.vk.maps.corendk.network.NetworkCall
import com.vk.maps.corendk.network.NetworkParams
import com.vk.maps.corendk.network.NetworkRequest
import com.vk.maps.corendk.network.NetworkService
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/** What the engine was told by MapsSdk.setup. */
object SdkConfig {
    @Volatile var baseUrl = ""
    @Volatile var apiKey = ""
    @Volatile var timeouts = NetworkTimeoutParams()
    @Volatile var cache: CacheParams? = null
}

/** The end of one request: the body, or an error text; canceled when neither. */
fun interface RequestOutcome {
    fun done(body: ByteArray?, error: String?)
}

class TaskData {
    @Volatile var call: NetworkCall? = null
}

@Implements(MapsSdk::class, isInAndroidSdk = false)
class ShadowMapsSdk {
    companion object {
        @JvmStatic @Implementation
        fun nativeSetNetworkConfig(
            networkConfig: NetworkParams?, apiKey: String, baseUrl: String, networkTimeoutConfig: NetworkTimeoutParams,
        ) {
            SdkConfig.apiKey = apiKey
            SdkConfig.baseUrl = baseUrl.trimEnd('/')
            SdkConfig.timeouts = networkTimeoutConfig
        }

        @JvmStatic @Implementation
        fun nativeSetDiskCacheConfig(diskCachePath: String, maxCacheSizeBytes: Long, fileTimeoutSec: Int) {
            SdkConfig.cache = CacheParams(diskCachePath, maxCacheSizeBytes)
        }
    }
}

@Implements(CoreAsyncTaskBridge::class, isInAndroidSdk = false)
class ShadowCoreAsyncTaskBridge {
    companion object {
        @JvmStatic @Implementation
        fun nativeInitCoreAsyncTaskBridge(): Long = Handles.add(TaskData())

        /** Ending a task cancels the request it is waiting for. */
        @JvmStatic @Implementation
        fun nativeCleanupCoreAsyncTaskBridge(bridgePtr: Long) {
            Handles.get<TaskData>(bridgePtr)?.call?.cancel()
            Handles.forget(bridgePtr)
        }
    }
}

@Implements(StyleLoaderBridge::class, isInAndroidSdk = false)
class ShadowStyleLoaderBridge {
    @Suppress("EXPOSED_PROPERTY_TYPE")
    @RealObject
    lateinit var loader: StyleLoaderBridge

    @Implementation
    fun nativeInitStyleLoaderBridge(): Long = Handles.add(loader)

    companion object {
        private val callback = StyleLoaderBridge::class.java
            .getDeclaredMethod("styleLoadCallback", java.lang.Long.TYPE, String::class.java, Any::class.java)
            .apply { isAccessible = true }

        /** Hands the loaded style (or the error) to the loader's own callback. */
        private fun finish(loader: StyleLoaderBridge, context: Any, json: String?, error: String?) {
            val style = json?.let { runCatching { StyleJson.parse(it) } }
            val failure = error ?: style?.exceptionOrNull()?.let { "Bad style JSON: ${it.message}" }
            val stylePtr = if (failure == null) style?.getOrNull()?.let { Handles.add(it) } ?: 0L else 0L
            callback.invoke(loader, stylePtr, failure, context)
        }

        @JvmStatic @Implementation
        fun nativeCleanupStyleLoaderBridge(bridgePtr: Long) = Handles.forget(bridgePtr)

        @JvmStatic @Implementation
        fun nativeStyleLoadJson(bridgePtr: Long, coreAsyncTaskBridgePtr: Long, context: Any, json: String) {
            finish(Handles.get(bridgePtr)!!, context, json, null)
        }

        @JvmStatic @Implementation
        fun nativeStyleLoadURL(bridgePtr: Long, coreAsyncTaskBridgePtr: Long, context: Any, url: String) {
            val loader = Handles.get<StyleLoaderBridge>(bridgePtr)!!
            val payload = Handles.add(RequestOutcome { body, error ->
                finish(loader, context, body?.toString(Charsets.UTF_8), error ?: if (body == null) "Request canceled" else null)
            })
            val resolved = if (url.startsWith("mmr://")) "${SdkConfig.baseUrl}/${url.removePrefix("mmr://")}" else url
            val timeouts = SdkConfig.timeouts
            val service = NetworkService(NetworkParams(timeouts.callTimeoutMs, SdkConfig.cache))
            val request = NetworkRequest(resolved, arrayOf("api_key", SdkConfig.apiKey), null, null, timeouts.readWriteTimeoutMs, 0)
            val call = service.makeNetworkRequest(request, payload) ?: return
            Handles.get<TaskData>(coreAsyncTaskBridgePtr)?.call = call
            call.resume()
        }
    }
}

@Implements(Bridge::class, isInAndroidSdk = false)
class ShadowNetworkBridge {
    companion object {
        private fun outcome(payloadPtr: Long): RequestOutcome? =
            Handles.get<RequestOutcome>(payloadPtr).also { Handles.forget(payloadPtr) }

        @JvmStatic @Implementation
        fun nativeRequestSuccess(payloadPtr: Long, result: ByteArray) {
            outcome(payloadPtr)?.done(result, null)
        }

        @JvmStatic @Implementation
        fun nativeRequestFailed(payloadPtr: Long, errorMessage: String) {
            outcome(payloadPtr)?.done(null, errorMessage)
        }

        @JvmStatic @Implementation
        fun nativeRequestCanceled(payloadPtr: Long) {
            outcome(payloadPtr)?.done(null, null)
        }
    }
}
