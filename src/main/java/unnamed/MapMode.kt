/*
 * Map modes keyed by integer; ofRaw gives null for numbers outside 0 through 3.
 */
package unnamed

enum class MapMode(val raw: Int) {
    FREE(0),
    FOLLOW_LOCATION(1),
    FOLLOW_BEARING_AND_LOCATION(2),
    UNKNOWN(3);

    companion object {
        fun ofRaw(raw: Int): MapMode? {
            return values().firstOrNull { it.raw == raw }
        }
    }
}
