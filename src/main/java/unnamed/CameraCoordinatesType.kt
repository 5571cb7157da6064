package unnamed

/**
 * Camera coordinates type.
 */
enum class CameraCoordinatesType(val raw: Int) {
  /**
   * Camera coordinates in the center of the screen
   */
  CENTER(0),
  /**
   * Camera coordinates in the specified position on the screen
   */
  ANCHOR(1);

  companion object {
    /**
     * Returns null for any code other than 0 or 1.
     */
    fun ofRaw(raw: Int): CameraCoordinatesType? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
