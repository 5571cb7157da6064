/*
 * Maps raw integers 0 and 1 to location kinds, else null.
 */
package unnamed

enum class LocationType(val raw: Int) {
    AROUND(0),
    CENTER(1);

    companion object {
        fun ofRaw(raw: Int): LocationType? {
            return values().firstOrNull { it.raw == raw }
        }
    }
}
