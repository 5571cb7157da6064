/*
 * Client-wide settings: total call timeout in milliseconds and an optional disk cache.
 */
package com.vk.maps.corendk.network

class NetworkParams(
    val callTimeoutMs: Int,
    val cacheParams: CacheParams?
)
