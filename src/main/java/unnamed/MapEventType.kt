/*
 * Lists the kinds of map event, each tied to the integer used for it in MapEvent lists.
 */
package unnamed

enum class MapEventType(val raw: Int) {
    CAMERA_DID_MOVE(0),
    BUILTIN_MARKER_DID_SELECT(1),
    PLATFORM_MARKER_DID_SELECT(2),
    TAP(3),
    LONG_TAP(4),
    MAP_DID_SHOW(5),
    STYLE_DID_LOAD(6),
    BUILTIN_OBJECT_DID_SELECT(7),
    GEO_JSON_FEATURE_DID_SELECT(8),
    UNKNOWN(9);

    companion object {
        /**
         * Any number that no constant has gives null.
         */
        fun ofRaw(raw: Int): MapEventType? {
            return values().firstOrNull { it.raw == raw }
        }
    }
}
