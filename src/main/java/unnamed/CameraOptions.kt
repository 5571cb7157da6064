/*
 * Converts optional camera settings to and from a positional list. fromList reads indices 0 to 3
 * and toList writes them back in the same order, so the two must change together.
 */
package unnamed

data class CameraOptions ( val bearingDegrees: Double? = null, val zoom: Double? = null, val pitch: Double? = null, val padding: EdgeInsets? = null) {
  companion object {
    @Suppress("RedundantModalityModifier", "RedundantVisibilityModifier")
    fun fromList(list: List<Any?>): CameraOptions {
      val bearingDegrees = list[0] as Double?
      val zoom = list[1] as Double?
      val pitch = list[2] as Double?
      val padding = (list[3] as List<Any?>?)?.let { EdgeInsets.fromList(it) }

      return CameraOptions(bearingDegrees, zoom, pitch, padding)
    }
  }
  @Suppress("RedundantModalityModifier", "RedundantVisibilityModifier")
  fun toList(): List<Any?> {
    return listOf(
      bearingDegrees,
      zoom,
      pitch,
      padding?.toList(),
    )
  }
}
