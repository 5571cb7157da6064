/*
 * Starts native style loading from a JSON string or a URL and returns the result through the
 * AsyncTaskContext callback. Both load methods hand native code the context and its task's
 * pointer, and native code later calls styleLoadCallback. If the task pointer is zero, the
 * callback gets two nulls. Otherwise the task is cleaned up and the callback gets either a
 * StyleBridge or a RuntimeException.
 */
package com.vk.maps.bridge

internal class StyleLoaderBridge : NativeBridge() {

    override fun getBridgeName(): String = "StyleLoaderBridge"

    init {
        bridgePtr = nativeInitStyleLoaderBridge()
    }

    fun loadStyleJson(json: String, context: AsyncTaskContext) {
        makeNativeCall { nativeStyleLoadJson(it, context.task.bridgePtr, context, json) }
    }

    fun loadStyleUrl(url: String, context: AsyncTaskContext) {
        makeNativeCall { nativeStyleLoadURL(it, context.task.bridgePtr, context, url) }
    }

    /**
     * Called from native JNI.
     */
    private fun styleLoadCallback(stylePtr: Long, error: String?, context: Any) {
        context as AsyncTaskContext

        //termination handler
        if (context.task.bridgePtr == 0L) {
            context.callback.invoke(null, null)
            return
        }

        // Cleanup runs on both the error and the success path, and always before the callback is
        // invoked.
        context.task.cleanup()
        when {
            error != null -> context.callback.invoke(null, RuntimeException(error))
            else -> context.callback.invoke(StyleBridge(stylePtr), null)
        }
    }

    override fun nativeCleanup(ptr: Long) = nativeCleanupStyleLoaderBridge(ptr)

    private external fun nativeInitStyleLoaderBridge(): Long

    companion object {
        @JvmStatic
        private external fun nativeCleanupStyleLoaderBridge(bridgePtr: Long)
        @JvmStatic
        private external fun nativeStyleLoadJson(bridgePtr: Long, coreAsyncTaskBridgePtr: Long, context: Any, json: String)
        @JvmStatic
        private external fun nativeStyleLoadURL(bridgePtr: Long, coreAsyncTaskBridgePtr: Long, context: Any, url: String)
    }
}
