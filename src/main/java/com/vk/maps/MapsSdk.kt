/*
 * Process-wide entry point that loads the native library the first time the object is used. It
 * then passes network and optional disk-cache settings to native code through setup. setup acts
 * only on its first successful call.
 */
package com.vk.maps

import com.vk.maps.corendk.network.NetworkParams
import java.io.File

object MapsSdk {

    init {
        System.loadLibrary("maps_native_sdk")
    }

    internal var setupCompleted = false

    private const val BASE_URL = "https://maps.vk.com"

    var mapViewConfig = MapViewConfig.DEFAULT

    @JvmStatic
    private external fun nativeSetNetworkConfig(
        networkConfig: NetworkParams?,
        apiKey: String,
        baseUrl: String,
        networkTimeoutConfig: NetworkTimeoutParams,
    )

    @JvmStatic
    private external fun nativeSetDiskCacheConfig(
        diskCachePath: String,
        maxCacheSizeBytes: Long,
        fileTimeoutSec: Int,
    )

    fun setup(
        baseUrl: String = BASE_URL,
        apiKey: String,
        cacheDir: File? = null,
        maxCacheSizeBytes: Long = 0,
        cacheFileTTL: Int = 0,
        timeoutParams: NetworkTimeoutParams = NetworkTimeoutParams(),
    ) {
        // Later calls return without changes, even when their arguments differ.
        if (setupCompleted) {
            return
        }

        nativeSetNetworkConfig(
            networkConfig = null,
            apiKey = apiKey,
            baseUrl = baseUrl,
            networkTimeoutConfig = timeoutParams
        )
        // The disk cache is configured only when a directory is given, and the size and TTL are
        // passed through unchanged.
        cacheDir?.let {
            nativeSetDiskCacheConfig(
                diskCachePath = it.absolutePath,
                maxCacheSizeBytes = maxCacheSizeBytes,
                fileTimeoutSec = cacheFileTTL
            )
        }

        setupCompleted = true
    }

}
