/*
 * Maps raw integers 0 to 3 to feature selection modes; ofRaw returns null for any other integer.
 */
package unnamed

enum class FeaturesSelectionMode(val raw: Int) {
    NONE(0),
    HANDLE_EVENTS(1),
    DRAW_SELECTION(2),
    ALL(3);

    companion object {
        fun ofRaw(raw: Int): FeaturesSelectionMode? {
            return values().firstOrNull { it.raw == raw }
        }
    }
}
