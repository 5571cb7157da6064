package com.vk.maps.data

/**
 * Alignment (anchor and offset) for [com.vk.maps.data.MarkerImage]
 */
class MarkerImageAlignment(
    val anchor: Anchor = Anchor.Center,

    // offset of image anchor relative to the marker position (value in density independent pixels)
    val offsetDp: PointF = PointF(0f, 0f),
) {
    /**
     * Sealed, so a when over anchors needs no else branch. Center with a zero offset is the
     * default.
     */
    sealed interface Anchor {
        object Top : Anchor

        object Bottom : Anchor

        object Left : Anchor

        object Right : Anchor

        object TopLeft : Anchor

        object TopRight : Anchor

        object BottomLeft : Anchor

        object BottomRight : Anchor

        object Center : Anchor
    }
}
