/*
 * Native callbacks that report how a request ended, keyed by the payload pointer given to
 * NetworkService.makeNetworkRequest; first use loads the library.
 */
package com.vk.maps.corendk.network

internal object Bridge {

    init {
        System.loadLibrary("core-native-sdk")
    }

    @JvmStatic
    external fun nativeRequestSuccess(payloadPtr: Long, result: ByteArray)

    @JvmStatic
    external fun nativeRequestFailed(payloadPtr: Long, errorMessage: String)

    @JvmStatic
    external fun nativeRequestCanceled(payloadPtr: Long)
}
