package com.vk.maps.bridge

/**
 * A pending engine task. Cleaning it up ends the task, and its handle becomes 0.
 */
internal class CoreAsyncTaskBridge : NativeBridge(nativeInitCoreAsyncTaskBridge()) {

    override fun getBridgeName(): String = "CoreAsyncTaskBridge"

    override fun nativeCleanup(ptr: Long) = nativeCleanupCoreAsyncTaskBridge(ptr)

    companion object {
        @JvmStatic
        private external fun nativeInitCoreAsyncTaskBridge(): Long

        @JvmStatic
        private external fun nativeCleanupCoreAsyncTaskBridge(bridgePtr: Long)
    }
}
