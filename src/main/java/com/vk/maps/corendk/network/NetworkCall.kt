package com.vk.maps.corendk.network

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class NetworkCall(val call: Call, private val payloadPtr: Long) : Callback {
    /**
     * Runs asynchronously, and the result reaches native code through this object's callbacks.
     */
    fun resume() = call.enqueue(this)

    /**
     * Set only by cancel(): OkHttp also cancels a call that passes its call timeout.
     */
    @Volatile
    private var canceled = false

    fun cancel() {
        canceled = true
        call.cancel()
    }

    override fun onFailure(call: Call, e: IOException) {
        // Cancelling surfaces as an IOException, so cancellation is reported as canceled rather
        // than failed; a timed-out call is a failure.
        if (canceled) {
            Bridge.nativeRequestCanceled(payloadPtr)
        }
        else {
            Bridge.nativeRequestFailed(payloadPtr, e.message ?: e.toString())
        }
    }

    override fun onResponse(call: Call, response: Response) {
        // A response that arrives after cancel() is closed and reported only as canceled.
        if (canceled) {
            response.close()
            Bridge.nativeRequestCanceled(payloadPtr)
            return
        }

        // use closes the response on every return path.
        response.use {
            if (!response.isSuccessful) {
                Bridge.nativeRequestFailed(payloadPtr, "Unexpected response code $response")
                return@onResponse
            }

            response.body?.let { responseBody ->
                val bytes = try {
                    responseBody.bytes()
                } catch (e: Throwable) {
                    // A failure while reading the body is reported as canceled, not failed.
                    Bridge.nativeRequestCanceled(payloadPtr)
                    return@onResponse
                }

                Bridge.nativeRequestSuccess(payloadPtr, bytes)
            } ?: run {
                Bridge.nativeRequestFailed(payloadPtr, "Response body is null")
            }
        }
    }
}
