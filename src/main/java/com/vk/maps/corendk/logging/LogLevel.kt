/*
 * Log severities in ascending order; native code sends their ordinals, so the order matters.
 */
package com.vk.maps.corendk.logging

enum class LogLevel {
    Trace,
    Debug,
    Info,
    Warn,
    Err,
    Critical,
    Off
}
