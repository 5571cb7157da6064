/*
 * Pairs an icon string with the icon string used when selected.
 */
package com.vk.maps.data

data class SymbolAnnotation(
    val icon: String,
    val selectedIcon: String,
)
