/*
 * Maps raw integers 0 to 2 to data source kinds; ofRaw returns null otherwise.
 */
package unnamed

enum class MapDataSourceType(val raw: Int) {
    VECTOR(0),
    RASTER(1),
    GEO_JSON(2);

    companion object {
        fun ofRaw(raw: Int): MapDataSourceType? {
            return values().firstOrNull { it.raw == raw }
        }
    }
}
