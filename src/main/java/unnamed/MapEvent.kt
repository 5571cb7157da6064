/*
 * Holds one map event and converts it to and from a flat positional list. toList writes the fields
 * in a fixed order, and fromList reads them back by the same indices. Nested camera and coordinate
 * values become their own lists, and enums become raw integers. Only the type is required; the
 * other fields stay null when absent.
 */
package unnamed

data class MapEvent(
    val type: MapEventType,
    val cameraPosition: CameraPosition? = null,
    val cameraMovingReason: CameraMovingReason? = null,
    val cameraMovingPhase: CameraMovingPhase? = null,
    val builtInMarkerId: Long? = null,
    val platformMarkerId: String? = null,
    val coordinates: EventCoordinates? = null,
    val refId: String? = null,
    val geoJsonSourceId: String? = null,
    val featureId: Long? = null,
    val isLongTap: Boolean? = null
) {
    /**
     * The entry order is the serialized layout, so moving one entry shifts every index that
     * fromList reads.
     */
    fun toList(): List<Any?> {
        return listOf(
                type.raw,
                cameraPosition?.toList(),
                cameraMovingReason?.toList(),
                cameraMovingPhase?.raw,
                builtInMarkerId,
                platformMarkerId,
                coordinates?.toList(),
                refId,
                geoJsonSourceId,
                featureId,
                isLongTap
        )
    }

    companion object {
        /**
         * Ids may arrive as Int or Long, and both become Long (7 becomes 7L); a type number with
         * no matching constant makes !! throw.
         */
        fun fromList(list: List<Any?>): MapEvent {
            return MapEvent(
                    MapEventType.ofRaw(list[0] as Int)!!,
                    (list[1] as List<Any?>?)?.let { CameraPosition.fromList(it) },
                    (list[2] as List<Any?>?)?.let { CameraMovingReason.fromList(it) },
                    (list[3] as Int?)?.let { CameraMovingPhase.ofRaw(it) },
                    (list[4] as? Int)?.toLong() ?: (list[4] as Long?),
                    list[5] as String?,
                    (list[6] as List<Any?>?)?.let { EventCoordinates.fromList(it) },
                    list[7] as String?,
                    list[8] as String?,
                    (list[9] as? Int)?.toLong() ?: (list[9] as Long?),
                    list[10] as Boolean?
            )
        }
    }
}
