/*
 * Map event kinds, each keyed by its JNI integer code.
 */
package com.vk.maps.data.internal

enum class NativeMapEventType(val jniValue: Int) {
    Unknown(0),
    Tap(1),
    CameraMove(2),
    LongTap(3),
    MapShown(4),
    StyleLoaded(5);

    companion object {
        /**
         * Unmatched codes, such as 9, fall back to Unknown rather than throwing.
         */
        fun find(jniValue: Int): NativeMapEventType {
            return values().firstOrNull { it.jniValue == jniValue } ?: Unknown
        }
    }
}
