/*
 * Wraps a feature identifier of any type, and equality follows the wrapped value.
 */
package com.vk.maps.data

data class FeatureId(val id: Any)
