package com.vk.maps

/**
 * Timeouts of the engine's network requests: the whole call, and each read or write.
 */
class NetworkTimeoutParams(
    val callTimeoutMs: Int = 30_000,
    val readWriteTimeoutMs: Int = 30_000,
)
