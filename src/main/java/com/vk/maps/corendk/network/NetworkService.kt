/*
 * Turns NetworkRequest data into OkHttp calls wrapped in NetworkCall. One shared client holds the
 * call timeout, a fixed connect timeout, an optional disk cache and a TimeoutInterceptor. That
 * interceptor reads each request's read/write timeout from a tag. A bad URL is reported through
 * Bridge at once; other outcomes come later from NetworkCall.
 */
package com.vk.maps.corendk.network

import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

internal class NetworkService(networkParams: NetworkParams) {
    /**
     * Applies each request's Int tag as its read and write timeout.
     */
    private val timeoutInterceptor = TimeoutInterceptor()

    /**
     * callTimeout bounds the whole call; in OkHttp a value of zero means no limit.
     */
    private val client = OkHttpClient.Builder()
        .addInterceptor(timeoutInterceptor)
        .callTimeout(networkParams.callTimeoutMs.toLong(), TimeUnit.MILLISECONDS)
        .connectTimeout(DEFAULT_CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .also { builder ->
            networkParams.cacheParams?.let { cacheParams ->
                val cache = Cache(File(cacheParams.directoryPath), cacheParams.maxSizeBytes)
                builder.cache(cache)
            }
        }
        .build()

    fun makeNetworkRequest(networkRequest: NetworkRequest, payloadPtr: Long): NetworkCall? {
        // Create URL
        val httpUrl = networkRequest.url.toHttpUrlOrNull() ?: run {
            Bridge.nativeRequestFailed(payloadPtr, "Incorrect URL")
            // No NetworkCall is returned, so this failure is the only callback.
            return null
        }
        val urlBuilder = httpUrl.newBuilder()

        // Add queries
        networkRequest.queryParams?.let { queryParams ->
            for (i in queryParams.indices step 2) {
                // Pairs sit at i and i+1, so ["q","cafe","lang","en"] gives ?q=cafe&lang=en; the
                // array needs an even length.
                urlBuilder.addQueryParameter(queryParams[i], queryParams[i + 1])
            }
        }
        val url = urlBuilder.build()

        // Create request builder
        val requestBuilder = Request.Builder().url(url)

        // Add headers
        networkRequest.queryHeaders?.let { queryHeaders ->
            for (i in queryHeaders.indices step 2) {
                // header() replaces any earlier value with the same name.
                requestBuilder.header(queryHeaders[i], queryHeaders[i + 1])
            }
        }

        // Set HTTP method
        when (HttpMethodValue.fromInt(networkRequest.httpMethod)) {
            HttpMethodValue.Get -> requestBuilder.get()
            // With a null body, POST, PUT and PATCH leave the builder's default GET in place.
            HttpMethodValue.Post -> networkRequest.body?.let { body -> requestBuilder.post(body.toRequestBody()) }
            HttpMethodValue.Put -> networkRequest.body?.let { body -> requestBuilder.put(body.toRequestBody()) }
            HttpMethodValue.Delete -> requestBuilder.delete(networkRequest.body?.toRequestBody())
            HttpMethodValue.Head -> requestBuilder.head()
            HttpMethodValue.Patch -> networkRequest.body?.let { body -> requestBuilder.patch(body.toRequestBody()) }
        }

        // Add interceptor params
        requestBuilder.tag(Int::class.javaObjectType, networkRequest.readWriteTimeoutMs)

        // Create request and call
        val request = requestBuilder.build()
        // Nothing is sent until NetworkCall.resume() enqueues the call.
        val call = client.newCall(request)
        return NetworkCall(call, payloadPtr)
    }

    private companion object {
        private const val DEFAULT_CONNECT_TIMEOUT_SECONDS = 30L
    }
}
