/*
 * One request's data; the query and header arrays hold alternating names and values.
 */
package com.vk.maps.corendk.network

class NetworkRequest(
    val url: String,
    val queryParams: Array<String>?,
    val queryHeaders: Array<String>?,
    val body: ByteArray?,
    val readWriteTimeoutMs: Int,
    val httpMethod: Int
)
