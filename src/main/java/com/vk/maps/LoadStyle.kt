package com.vk.maps

import com.vk.maps.style.Style
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads a style on the background thread and reports localized errors through [MapView.errorListener]. */
internal suspend fun MapView.loadStyleSafely(styleType: Style.Type) {
    try {
        withContext(Dispatchers.IO) {
            loadStyle(styleType)
        }
    } catch (e: Exception) {
        // Switches back to Main so errorListener runs on the UI thread; null messages are dropped.
        withContext(Dispatchers.Main) {
            e.localizedMessage?.let { message -> errorListener(message) }
        }
    }
}
