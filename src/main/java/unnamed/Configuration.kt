/*
 * Converts map startup settings to and from an eleven-entry positional list in which only apiKey
 * is required. fromList decodes enums from raw Ints through ofRaw and the center through
 * LatLon.fromList. toList reverses each step in the same order, writing enums back as raw and the
 * center as a nested list.
 */
package unnamed

data class Configuration ( val apiKey: String, val baseURL: String? = null, val center: LatLon? = null, val zoom: Double? = null, val predefinedStyle: MapPredefinedStyle? = null, val diskCachePath: String? = null, val maxCacheSizeBytes: Long? = null, val fileTimeoutSec: Long? = null, val cameraMode: CameraMode? = null, val selectFeatures: FeaturesSelectionMode? = null, val locale: String? = null) {
  companion object {
    @Suppress("RedundantModalityModifier", "RedundantVisibilityModifier")
    fun fromList(list: List<Any?>): Configuration {
      // Index 0 must be a non-null String, or the cast throws.
      val apiKey = list[0] as String
      val baseURL = list[1] as String?
      val center = (list[2] as List<Any?>?)?.let { LatLon.fromList(it) }
      val zoom = list[3] as Double?
      val predefinedStyle = (list[4] as Int?)?.let { MapPredefinedStyle.ofRaw(it) }
      val diskCachePath = list[5] as String?
      // Small values may arrive as Int and are widened to Long
      val maxCacheSizeBytes = list[6].let { if (it is Int) it.toLong() else it as Long? }
      // Uses the same widening as the cache size, so a timeout of 30 sent as Int becomes 30L. An
      // entry that is neither Int, Long nor null makes the cast throw.
      val fileTimeoutSec = list[7].let { if (it is Int) it.toLong() else it as Long? }
      val cameraMode = (list[8] as Int?)?.let { CameraMode.ofRaw(it) }
      val selectFeatures = (list[9] as Int?)?.let { FeaturesSelectionMode.ofRaw(it) }
      val locale = list[10] as String?

      return Configuration(apiKey, baseURL, center, zoom, predefinedStyle, diskCachePath, maxCacheSizeBytes, fileTimeoutSec, cameraMode, selectFeatures, locale)
    }
  }
  @Suppress("RedundantModalityModifier", "RedundantVisibilityModifier")
  fun toList(): List<Any?> {
    return listOf(
      apiKey,
      baseURL,
      center?.toList(),
      zoom,
      predefinedStyle?.raw,
      diskCachePath,
      maxCacheSizeBytes,
      fileTimeoutSec,
      cameraMode?.raw,
      selectFeatures?.raw,
      locale,
    )
  }
}
