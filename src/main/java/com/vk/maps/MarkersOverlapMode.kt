/*
 * Marker overlap options, each carrying a fixed integer code in rawValue.
 */
package com.vk.maps

enum class MarkersOverlapMode(val rawValue: Int) {
    Enabled(0),
    WithFeatures(1),
    Disabled(2)
}
