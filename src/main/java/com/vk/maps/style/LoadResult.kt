package com.vk.maps.style

/**
 * Sealed: a load ends as exactly one of Success or Failed.
 */
sealed class LoadResult {
    /** [style] was successfully loaded */
    class Success(val style: Style) : LoadResult()
    /** Failed to load a style with [error] */
    class Failed(val error: Throwable) : LoadResult()
}
