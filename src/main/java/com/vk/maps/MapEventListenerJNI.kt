/*
 * Internal callbacks for map interactions: marker, GeoJSON feature and built-in object selections
 * each carry x, y, lat, lon and an isLongTap flag, alongside generic map events and error
 * messages.
 */
package com.vk.maps

import com.vk.maps.data.internal.NativeMapEventJNI

@Suppress("unused")
internal interface MapEventListenerJNI {
    fun onMarkerSelected(markerId: Int, x: Double, y: Double, lat: Double, lon: Double, isLongTap: Boolean)

    fun onGeoJsonFeatureSelected(
        geoJsonSourceId: String,
        featureId: Long,
        x: Double,
        y: Double,
        lat: Double,
        lon: Double,
        isLongTap: Boolean
    )

    fun onBuiltinObjectSelected(refId: Long, x: Double, y: Double, lat: Double, lon: Double, isLongTap: Boolean)

    fun onMapEvent(nativeMapEventJNI: NativeMapEventJNI)

    fun onError(message: String)
}
