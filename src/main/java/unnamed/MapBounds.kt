/*
 * Describes an area by its southwest and northeast corners, each serialized as a nested
 * latitude/longitude list.
 */
package unnamed

data class MapBounds (
    val southwest: LatLon,
    val northeast: LatLon
) {
    fun toList(): List<Any?> {
        return listOf(
            southwest.toList(),
            northeast.toList(),
        )
    }
    companion object {
        /**
         * Corner order is fixed: southwest first, northeast second.
         */
        fun fromList(list: List<Any?>): MapBounds {
            return MapBounds(
                southwest = LatLon.fromList(list[0] as List<Any?>),
                northeast = LatLon.fromList(list[1] as List<Any?>),
            )
        }
    }
}
