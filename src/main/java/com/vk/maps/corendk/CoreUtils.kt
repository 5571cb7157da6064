/*
 * Converts an encoded route into a GeoJSON string through the native library and returns an empty
 * string when native code yields null.
 */
package com.vk.maps.corendk

import kotlin.jvm.JvmStatic

object CoreUtils {

    @JvmStatic
    private external fun getGeoJson(encodedRoute: String): String?

    fun toGeoJson(encodedRoute: String): String {
        return getGeoJson(encodedRoute) ?: ""
    }

    init {
        System.loadLibrary("core-native-sdk")
    }
}
