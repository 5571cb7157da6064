/*
 * Passes GPS fixes and millisecond offsets to the native extrapolation routine. If the native
 * result is null, it returns an empty array instead. The object's init loads the library before
 * any native call.
 */
package com.vk.maps.corendk

import kotlin.jvm.JvmStatic

object Extrapolate {

    @JvmStatic
    fun extrapolate(gpsInfos: Array<MapLocation>, laterMs: IntArray): Array<MapLocation> {
        return nativeExtrapolate(gpsInfos, laterMs) ?: emptyArray()
    }

    @JvmStatic
    private external fun nativeExtrapolate(gpsInfos: Array<MapLocation>, laterMs: IntArray): Array<MapLocation>?

    init {
        System.loadLibrary("core-native-sdk")
    }
}
