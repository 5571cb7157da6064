/*
 * Converts a full camera state to and from a five-entry positional list, with center and bounds
 * nested as their own lists. Unlike CameraOptions, every field is required.
 */
package unnamed

data class CameraPosition ( val zoom: Double, val bearing: Double, val pitch: Double, val center: LatLon, val bounds: MapBounds) {
  companion object {
    @Suppress("RedundantModalityModifier", "RedundantVisibilityModifier")
    fun fromList(list: List<Any?>): CameraPosition {
      // Each cast throws if its entry is null or of another type, and a list shorter than five
      // entries throws on indexing.
      val zoom = list[0] as Double
      val bearing = list[1] as Double
      val pitch = list[2] as Double
      val center = LatLon.fromList(list[3] as List<Any?>)
      val bounds = MapBounds.fromList(list[4] as List<Any?>)

      return CameraPosition(zoom, bearing, pitch, center, bounds)
    }
  }
  @Suppress("RedundantModalityModifier", "RedundantVisibilityModifier")
  fun toList(): List<Any> {
    return listOf(
      zoom,
      bearing,
      pitch,
      center.toList(),
      bounds.toList(),
    )
  }
}
