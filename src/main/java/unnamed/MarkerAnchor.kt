/*
 * Anchor positions keyed by integers 0 to 8, as MarkerAlignment serializes them; ofRaw gives null
 * for any other number.
 */
package unnamed

enum class MarkerAnchor(val raw: Int) {
    CENTER(0),
    TOP(1),
    BOTTOM(2),
    RIGHT(3),
    LEFT(4),
    BOTTOM_LEFT(5),
    BOTTOM_RIGHT(6),
    TOP_LEFT(7),
    TOP_RIGHT(8);

    companion object {
        fun ofRaw(raw: Int): MarkerAnchor? {
            return values().firstOrNull { it.raw == raw }
        }
    }
}
