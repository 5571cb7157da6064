/*
 * Holds the logo's placement settings: a corner alignment, extra dp paddings, and an optional
 * custom drawable that LogoView shows instead of the built-in logo.
 */
package com.vk.maps

import android.graphics.drawable.Drawable

data class LogoConfig(
    val logoAlignment: Alignment = Alignment.BottomRight,
    val logoAdditionalPaddings: AdditionalPaddings = AdditionalPaddings(0f, 0f),
    val customLogo: CustomLogo? = null
) {
    sealed interface Alignment {
        object TopLeft : Alignment
        object TopRight : Alignment
        object BottomLeft : Alignment
        object BottomRight : Alignment
    }

    data class AdditionalPaddings(
        val verticalDp: Float = 0f,
        val horizontalDp: Float = 0f
    )

    /**
     * Sizes are in dp; LogoView converts them to pixels for its layout.
     */
    data class CustomLogo(
        val source: Drawable,
        val widthDp: Float,
        val heightDp: Float
    )
}
