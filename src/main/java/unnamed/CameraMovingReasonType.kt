/*
 * Enumerates the causes of camera movement by integer code; ofRaw returns null when no code
 * matches.
 */
package unnamed

enum class CameraMovingReasonType(val raw: Int) {
  GESTURE(0),
  INERTIA(1),
  FOLLOW_MODE(2),
  CONTROL(3),
  CODE(4),
  CUSTOM(5),
  UNKNOWN(6);

  companion object {
    fun ofRaw(raw: Int): CameraMovingReasonType? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
