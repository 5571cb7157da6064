package com.vk.maps.style

import com.vk.maps.bridge.DataSourceBridge

/**
 *  Represents a source of data in a style.
 *  ```
 *  val data = DataSource("", DataSource.Type.GeoJSON, geojson, true)
 *
 *  val layer = Layer("", data)
 *
 *  style.addDataSource(data)
 *  style.addLayer(layer)
 *  ```
 */
class DataSource internal constructor(internal val dataSourceBridge: DataSourceBridge) :
    AutoCloseable {
    /**
     * Passes type.value, the int that the type getter maps back through Type.values().
     */
    constructor(id: String, type: Type, dataSourceJson: String, receiveTapEvents: Boolean) : this(
        DataSourceBridge(id, type.value, dataSourceJson, receiveTapEvents)
    )

    constructor(id: String, encodedString: String, receiveTapEvents: Boolean) : this(
        DataSourceBridge(id, encodedString, receiveTapEvents)
    )

    /**
     * The Id for the data source.
     */
    val id: String
        get() = dataSourceBridge.id

    /**
     * Type of data source
     */
    val type: Type
        get() = Type.values()[dataSourceBridge.type]

    /**
     *  Releases native resources.
     */
    override fun close() {
        dataSourceBridge.close()
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is DataSource) return false

        // Equality and hashCode use only the id, so wrappers around different bridges with the
        // same id compare equal.
        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     *  Allows map tap events to propagate to the source level taps.
     */
    fun setReceiveTapEvents(receive: Boolean) {
        dataSourceBridge.setHandleTapsAvailable(receive)
    }

    /**
     * Set the contents of the datasource as GeoJSON.
     */
    fun setGeoJSON(geoJSON: String) {
        dataSourceBridge.setGeoJSON(geoJSON)
    }

    /**
     * Set the contents of the datasource as an Encoded Polyline string.
     */
    fun setEncodedPolyline(polyline: String) {
        dataSourceBridge.setEncodedPolyline(polyline)
    }

    /**
     *  DataSource type
     */
    enum class Type(val value: Int) {
        /**
         * Keep this declaration order: type indexes Type.values() with the bridge's int, so each
         * value must equal its position, e.g. 2 gives GeoJSON.
         */
        Vector(0),
        Raster(1),
        GeoJSON(2),
    }
}
