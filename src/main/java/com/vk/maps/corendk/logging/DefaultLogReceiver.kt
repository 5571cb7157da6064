/*
 * Default receiver that writes each message to Android logcat under one fixed tag, with each level
 * mapped to the matching android.util.Log priority and Off dropped.
 */
package com.vk.maps.corendk.logging

import android.util.Log

object DefaultLogReceiver : LogReceiver {
    private const val TAG = "core-native-sdk"

    override fun onLogMessage(level: LogLevel, message: String) {
        when (level) {
            LogLevel.Trace -> {
                Log.v(TAG, message)
            }
            LogLevel.Debug -> {
                Log.d(TAG, message)
            }
            LogLevel.Info -> {
                Log.i(TAG, message)
            }
            LogLevel.Warn -> {
                Log.w(TAG, message)
            }
            LogLevel.Err -> {
                Log.e(TAG, message)
            }
            LogLevel.Critical -> {
                // Critical goes to Log.wtf, which reports a condition that should never happen.
                Log.wtf(TAG, message)
            }
            else -> {
                // LogLevel.Off
                return
            }
        }
    }
}
