/*
 * Flattens a marker into a four-item list, with coordinates, icon and alignment nested as their
 * own lists, and rebuilds it in the same order.
 */
package unnamed

data class PlatformMarker (
  val id: String,
  val coordinates: LatLon,
  val icon: MarkerIcon,
  val alignment: MarkerAlignment
)
{
	fun toList(): List<Any?> {
		return listOf(id, coordinates.toList(), icon.toList(), alignment.toList())
	}
	companion object {
		/**
		 * Each cast throws if an item is null or has the wrong type.
		 */
		fun fromList(list: List<Any?>): PlatformMarker {
			val id = list[0] as String
			val coordinates = LatLon.fromList(list[1] as List<Any?>)
			val icon = MarkerIcon.fromList(list[2] as List<Any?>)
			val alignment = MarkerAlignment.fromList(list[3] as List<Any?>)
			return PlatformMarker(id, coordinates, icon, alignment)
		}
	}
}
