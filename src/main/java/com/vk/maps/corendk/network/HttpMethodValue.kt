/*
 * Maps integer method codes from NetworkRequest.httpMethod to HTTP verbs.
 */
package com.vk.maps.corendk.network

enum class HttpMethodValue(val value: Int) {
    Get(0),
    Post(1),
    Put(2),
    Delete(3),
    Head(4),
    Patch(5);

    companion object {
        /**
         * Any unknown code falls back to Get.
         */
        fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: Get
    }
}
