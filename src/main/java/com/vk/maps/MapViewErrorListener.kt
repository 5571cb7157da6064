/*
 * No-op error listener: each message passed in is ignored, returning Unit.
 */
package com.vk.maps

internal object MapViewErrorListener : (String) -> Unit {
    override fun invoke(message: String) = Unit
}
