/*
 * Routes native log messages to a replaceable receiver. First use loads the library and calls
 * initLog. Native code then calls onLogMessage with a level ordinal.
 */
package com.vk.maps.corendk.logging

import java.util.concurrent.atomic.AtomicReference

object CoreNativeLogger {

    init {
        System.loadLibrary("core-native-sdk")
        initLog()
    }

    private val logReceiver = AtomicReference<LogReceiver?>(DefaultLogReceiver)

    @JvmStatic
    private external fun setLevel(level: Int)

    @JvmStatic
    private external fun setReceiverAvailable(available: Boolean)

    private external fun initLog()

    var receiver: LogReceiver?
        get() = logReceiver.get()
        set(value) {
            // Native code learns whether any receiver exists before the new one is stored.
            setReceiverAvailable(value != null)
            logReceiver.set(value)
        }

    fun setLevel(level: LogLevel) {
        setLevel(level.ordinal)
    }

    @Suppress("unused") // JNI
    fun onLogMessage(level: Int, message: String) {
        val receiver = logReceiver.get() ?: return
        // The level arrives as an ordinal, so 3 maps to Warn.
        receiver.onLogMessage(LogLevel.values()[level], message)
    }
}
