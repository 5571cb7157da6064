/*
 * Wraps a native LayerBridge as a style layer, built from layer JSON or from an id bound to a
 * DataSource's bridge. Id and visibility go through the bridge, and close releases it.
 */
package com.vk.maps.style

import com.vk.maps.bridge.LayerBridge

class Layer internal constructor(internal var layerBridge: LayerBridge) : AutoCloseable {
    constructor(layerJson: String) : this(LayerBridge(layerJson))
    constructor(layerId: String, source: DataSource) : this(
        LayerBridge(
            layerId,
            source.dataSourceBridge
        )
    )

    val id: String
        get() = layerBridge.getId()

    var isVisible: Boolean
        get() = layerBridge.isVisible
        set(value) {
            layerBridge.isVisible = value
        }

    override fun close() {
        layerBridge.close()
    }

    /**
     * Compares ids only, so separate wrappers, such as fresh ones from Style.getLayerById, are
     * equal when ids match.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is Layer) return false

        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
