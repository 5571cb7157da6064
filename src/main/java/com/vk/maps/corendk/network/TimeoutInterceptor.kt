package com.vk.maps.corendk.network

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.Interceptor
import okhttp3.Response

class TimeoutInterceptor : Interceptor {
    val readWriteTimeoutMs = AtomicInteger(DEFAULT_TIMEOUT_MS)

    override fun intercept(chain: Interceptor.Chain): Response {
        // Read once per call, so read and write use the same value: the request's own, else this one.
        val timeoutMs = chain.request().tag(Int::class.javaObjectType) ?: readWriteTimeoutMs.get()
        return chain
            .withReadTimeout(timeoutMs, TimeUnit.MILLISECONDS)
            .withWriteTimeout(timeoutMs, TimeUnit.MILLISECONDS)
            .proceed(chain.request())
    }

    private companion object {
        /**
         * 30 seconds, used for a request that carries no value of its own.
         */
        private const val DEFAULT_TIMEOUT_MS = 30 * 1000
    }
}
