package com.vk.maps

/**
 * Values are bit flags: All combines HandleEvents and DrawSelection, giving 3.
 */
enum class FeaturesSelectionMode(val rawValue: Int) {
    /** Map features selection is not active. */
    None(0),

    /** Only callbacks are called. */
    HandleEvents(1),

    /** Selection is drawn on map. */
    DrawSelection(1 shl 1),

    /** Map features selection is active. */
    All(HandleEvents.rawValue or DrawSelection.rawValue),
}
