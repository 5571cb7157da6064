package com.vk.maps.bridge

import java.util.concurrent.atomic.AtomicLong

/**
 * Базовый класс для JNI-мостов между Kotlin и C++.
 *
 * Нативный код находится в библиотеке **maps_native_sdk**, которая загружается
 * при инициализации класса.
 *
 * Каждый bridge хранит указатель на нативный объект и проверяет,
 * что мост не был закрыт перед вызовом нативных методов через [makeNativeCall].
 */
abstract class NativeBridge(ptr: Long = 0) : AutoCloseable {
    /**
     * Zero means there is no native object; every call helper reads this value before passing it
     * on.
     */
    private val pointer = AtomicLong(ptr)
    internal var bridgePtr: Long
        get() = pointer.get()
        set(value) = pointer.set(value)

    protected fun setBridgePtr(bridgePtr: Long) {
        pointer.set(bridgePtr)
    }

    protected abstract fun nativeCleanup(ptr: Long)

    override fun close() {
        cleanup()
    }

    /**
     * A second call finds the pointer already zero and does not call nativeCleanup again.
     */
    open fun cleanup() {
        makeNativeCallNoThrow { nativeCleanup(it) }
        pointer.set(0)
    }

    /**
     * Throws once the bridge is closed, unlike makeNativeCallNoThrow, which returns null instead.
     */
    protected fun <T> makeNativeCall(call: (Long) -> T): T {
        val ptr = pointer.get()
        if (ptr == 0L) {
            throw RuntimeException("${getBridgeName()} is destroyed")
        }
        return call(ptr)
    }

    protected abstract fun getBridgeName(): String

    protected fun <T> makeNativeCallNoThrow(call: (Long) -> T): T? {
        val ptr = pointer.get()
        if (ptr == 0L) {
            return null
        }
        return call(ptr)
    }

    /**
     * Passes the pointer even when it is zero, so the callee must cope with that.
     */
    protected fun <T> makeNativeCallNoCheck(call: (Long) -> T): T {
        return call(pointer.get())
    }

    private companion object {
        /**
         * Runs when NativeBridge is initialized, so the library is loaded before any subclass
         * native method runs.
         */
        init {
            System.loadLibrary("maps_native_sdk")
        }
    }
}
