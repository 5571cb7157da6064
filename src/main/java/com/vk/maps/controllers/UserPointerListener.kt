/*
 * Receives location and bearing updates pushed by UserPointerController.
 */
package com.vk.maps.controllers

import com.vk.maps.data.LatLon

interface UserPointerListener {
    fun setCurrentLocation(coordinates: LatLon?, bearingDegrees: Double?, durationMillis: Int? = null)
    fun setCurrentBearing(bearingDegrees: Double)
}
