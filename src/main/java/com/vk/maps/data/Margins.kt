package com.vk.maps.data

/**
 * Each subclass fixes the unused axis at zero; for example, Horizontal(8f) gives verticalDp 0.
 */
sealed class Margins(val horizontalDp: Float, val verticalDp: Float) {
    class All(horizontalDp: Float, verticalDp: Float) : Margins(horizontalDp, verticalDp)
    class Horizontal(horizontalDp: Float) : Margins(horizontalDp, 0f)
    class Vertical(verticalDp: Float) : Margins(0f, verticalDp)
}
