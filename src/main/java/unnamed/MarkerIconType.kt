/*
 * Pairs each icon type with an integer code.
 */
package unnamed

enum class MarkerIconType(val raw: Int) {
  STATIC_IMAGE(0),
  ANIMATED(1),
  GIF(2);

  companion object {
    fun ofRaw(raw: Int): MarkerIconType? {
      // Unknown codes, like 5, give null.
      return values().firstOrNull { it.raw == raw }
    }
  }
}
