/*
 * Converts between easing kinds and their raw integers; ofRaw returns null for any unmatched
 * value.
 */
package unnamed

enum class EasingType(val raw: Int) {
    EASE_IN(0),
    EASE_IN_OUT(1),
    EASE_OUT(2),
    FLY_TO(3),
    LINEAR(4);

    companion object {
        fun ofRaw(raw: Int): EasingType? {
            return values().firstOrNull { it.raw == raw }
        }
    }
}
