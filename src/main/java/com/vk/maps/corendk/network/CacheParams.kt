/*
 * Directory and size limit for the OkHttp disk cache that NetworkService builds.
 */
package com.vk.maps.corendk.network

data class CacheParams(val directoryPath: String, val maxSizeBytes: Long)
