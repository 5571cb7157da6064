/*
 * Wraps callback-based style loading from the native bridge as suspending calls that return a
 * Style or throw. Each load builds a fresh AsyncTaskContext whose completion callback resumes the
 * waiting coroutine. That context is handed to the shared StyleLoaderBridge and is closed if the
 * coroutine is cancelled. MapsSdk setup must have completed before construction, and close
 * releases the bridge.
 */
package com.vk.maps.style

import com.vk.maps.MapsSdk
import com.vk.maps.bridge.AsyncTaskContext
import com.vk.maps.bridge.CoreAsyncTaskBridge
import com.vk.maps.bridge.StyleLoaderBridge
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class StyleLoader : AutoCloseable {

    private val styleLoaderBridge: StyleLoaderBridge

    init {
        // Construction fails at once with a RuntimeException when setup has not run, so no bridge
        // is ever created in that case.
        if (!MapsSdk.setupCompleted) {
            throw RuntimeException("MapsSdk is not initialized. Did you forget to call MapsSdk.setup(...)?")
        }

        styleLoaderBridge = StyleLoaderBridge()
    }

    suspend fun loadStyleJson(json: String): Style {
        return suspendCancellableCoroutine { continuation ->
            val context = getContext { result ->
                when (result) {
                    is LoadResult.Success -> continuation.resume(result.style)
                    is LoadResult.Failed -> continuation.resumeWithException(result.error)
                }
            }
            styleLoaderBridge.loadStyleJson(json, context)
            // The load is started on the line above before this handler is attached; cancelling
            // the waiting coroutine closes this call's own context.
            continuation.invokeOnCancellation { context.close() }
        }
    }

    suspend fun loadStyleUrl(url: String): Style {
        return suspendCancellableCoroutine { continuation ->
            val context = getContext { result ->
                when (result) {
                    is LoadResult.Success -> continuation.resume(result.style)
                    is LoadResult.Failed -> continuation.resumeWithException(result.error)
                }
            }
            // Same flow as loadStyleJson; only the bridge entry point differs.
            styleLoaderBridge.loadStyleUrl(url, context)
            continuation.invokeOnCancellation { context.close() }
        }
    }

    override fun close() {
        styleLoaderBridge.close()
    }

    private companion object {

        /**
         * Maps the raw completion into a LoadResult: a non-null bridge wins and is wrapped in a
         * Style, otherwise a non-null error is reported, and when both are null a RuntimeException
         * saying the load was cancelled is reported.
         */
        fun getContext(callback: (LoadResult) -> Unit): AsyncTaskContext {
            return AsyncTaskContext(CoreAsyncTaskBridge()) { bridge, error ->
                if (bridge != null) {
                    val style = Style(bridge)
                    callback(LoadResult.Success(style))
                } else if (error != null) {
                    callback(LoadResult.Failed(error))
                } else {
                    callback(LoadResult.Failed(RuntimeException("Style load cancelled")))
                }
            }
        }

    }

}
