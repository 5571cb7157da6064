/*
 * Built-in style choices keyed by integer codes 0 to 6; ofRaw returns null for any other code.
 */
package unnamed

enum class MapPredefinedStyle(val raw: Int) {
    MAIN(0),
    DARK(1),
    SIMPLE(2),
    SIMPLE_DARK(3),
    NAVIGATION_MAIN(4),
    NAVIGATION_DARK(5),
    GRAY_LIGHT(6);

    companion object {
        fun ofRaw(raw: Int): MapPredefinedStyle? {
            return values().firstOrNull { it.raw == raw }
        }
    }
}
