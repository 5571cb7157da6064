/*
 * Converts a marker to and from a positional list, nesting the list forms of LatLon and
 * MarkerAlignment.
 */
package unnamed

data class BuiltinMarker (
  val id: Long,
  val coordinates: LatLon,
  val iconId: String,
  val alignment: MarkerAlignment,
  val zIndex: Long
) 
{
  companion object {
    fun fromList(list: List<Any?>): BuiltinMarker {
      // Whole numbers may arrive as Int, so they are widened to Long; a value of any other type
      // fails the cast.
      val id = list[0].let { if (it is Int) it.toLong() else it as Long }
      val coordinates = LatLon.fromList(list[1] as List<Any?>)
      val iconId = list[2] as String
      val alignment = MarkerAlignment.fromList(list[3] as List<Any?>)
      val zIndex = list[4].let { if (it is Int) it.toLong() else it as Long }
      return BuiltinMarker(id, coordinates, iconId, alignment, zIndex)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      id,
      coordinates.toList(),
      iconId,
      alignment.toList(),
      zIndex,
    )
  }
}
