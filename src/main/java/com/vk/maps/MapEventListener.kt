/*
 * Single-method callback receiving a NativeMapEvent; being a fun interface, it accepts a lambda.
 */
package com.vk.maps

import com.vk.maps.data.internal.NativeMapEvent

/**
 * Map event listener.
 */
fun interface MapEventListener {
    fun onMapEvent(nativeMapEvent: NativeMapEvent)
}
