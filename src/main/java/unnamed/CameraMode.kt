package unnamed

/**
 * Camera mode.
 */
enum class CameraMode(val raw: Int) {
  /**
   * Camera moves in the straight line According to the perspective
   */
  PERSPECTIVE(0),
  /**
   * Camera follows the Earth's surface
   */
  EARTH(1);

  companion object {
    /**
     * Returns null rather than throwing when no constant has this code.
     */
    fun ofRaw(raw: Int): CameraMode? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
