/*
 * Stores a latitude and longitude pair and converts it to and from a two-element list, latitude
 * first.
 */
package unnamed

data class LatLon (
    val latitude: Double,
    val longitude: Double
) {
    fun toList(): List<Any?> {
        return listOf(
            latitude,
            longitude,
        )
    }
    companion object {
        fun fromList(list: List<Any?>): LatLon {
            return LatLon(
                latitude = list[0] as Double,
                longitude = list[1] as Double,
            )
        }
    }
}
