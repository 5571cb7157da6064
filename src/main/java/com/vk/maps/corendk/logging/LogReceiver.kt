/*
 * Callback contract for log messages that CoreNativeLogger forwards from native code.
 */
package com.vk.maps.corendk.logging

interface LogReceiver {
    fun onLogMessage(level: LogLevel, message: String)
}
