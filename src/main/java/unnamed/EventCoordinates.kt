/*
 * Pairs a geographic position with a view point, encoding each as a nested list through its own
 * toList/fromList.
 */
package unnamed

data class EventCoordinates (
    val geoCoordinates: LatLon,
    val uiCoordinates: ViewPoint
) {
    fun toList(): List<Any?> {
        return listOf(
            geoCoordinates.toList(),
            uiCoordinates.toList(),
        )
    }
    companion object {
        /**
         * Order matters: index 0 is the geographic list, index 1 the view point list.
         */
        fun fromList(list: List<Any?>): EventCoordinates {
            return EventCoordinates(
                geoCoordinates = LatLon.fromList(list[0] as List<Any?>),
                uiCoordinates = ViewPoint.fromList(list[1] as List<Any?>),
            )
        }
    }
}
