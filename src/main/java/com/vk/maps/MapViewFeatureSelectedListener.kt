/*
 * No-op feature-selection listener: takes a feature id, a screen point and a coordinate, and
 * ignores all three.
 */
package com.vk.maps

import com.vk.maps.data.FeatureId
import com.vk.maps.data.LatLon
import com.vk.maps.data.PointD

internal object MapViewFeatureSelectedListener : (FeatureId, PointD, LatLon) -> Unit {
    override fun invoke(
        featureId: FeatureId,
        point: PointD,
        latLon: LatLon,
    ) = Unit
}
