/*
 * Lists the camera movement phases, each with an integer code; ofRaw returns null for an unmatched
 * code.
 */
package unnamed

enum class CameraMovingPhase(val raw: Int) {
  BEGAN(0),
  CHANGED(1),
  ENDED(2),
  CANCELLED(3),
  FINISHED(4),
  UNKNOWN(5);

  companion object {
    fun ofRaw(raw: Int): CameraMovingPhase? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
