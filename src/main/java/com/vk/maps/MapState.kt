/*
 * Wraps a MapStateBridge and forwards style reads, style writes and closing to it; the style
 * getter queries the bridge on every access.
 */
package com.vk.maps

import android.content.Context
import com.vk.maps.bridge.MapStateBridge
import com.vk.maps.style.Style

class MapState internal constructor(internal val mapStateBridge: MapStateBridge) : AutoCloseable {

    internal constructor(context: Context): this(MapStateBridge(context.resources.assets))

    internal val style: Style
        get() = mapStateBridge.getStyle()

    internal fun setStyle(style: Style, force: Boolean = false) {
        mapStateBridge.setStyle(style, force)
    }

    override fun close() {
        mapStateBridge.close()
    }
}
