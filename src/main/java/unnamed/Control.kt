/*
 * Lists map controls with fixed Int codes; ofRaw returns null for an unmatched code such as 5.
 */
package unnamed

enum class Control(val raw: Int) {
  ZOOM_BUTTONS(0),
  CURRENT_LOCATION(1),
  ZOOM_AREA(2),
  COMPASS(3),
  UNKNOWN(4);
  companion object {
    fun ofRaw(raw: Int): Control? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
