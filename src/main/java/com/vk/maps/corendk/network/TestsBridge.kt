/*
 * Native entry points for tests. Two create a network loader from a cache directory, cache size,
 * call timeout and read/write timeout. nativeLog passes a message to native code. First use of the
 * object loads the library.
 */
package com.vk.maps.corendk.network

object TestsBridge {

    init {
        System.loadLibrary("core-native-sdk")
    }

    @JvmStatic
    external fun nativeCreateNetworkLoader(
        directoryPath: String,
        maxSizeBytes: Long,
        callTimeoutMs: Int,
        readWriteTimeoutMs: Int
    )

    @JvmStatic
    external fun nativeCreateNetworkLoaderPost(
        directoryPath: String,
        maxSizeBytes: Long,
        callTimeoutMs: Int,
        readWriteTimeoutMs: Int
    )

    @JvmStatic
    external fun nativeLog(message: String)
}
