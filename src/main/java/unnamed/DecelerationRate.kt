/*
 * Wraps a single Double for list transfer; fromList reads index 0 and toList returns a one-element
 * list, so 0.9 becomes [0.9].
 */
package unnamed

data class DecelerationRate ( val value: Double) {
  companion object {
    @Suppress("RedundantModalityModifier", "RedundantVisibilityModifier")
    fun fromList(list: List<Any?>): DecelerationRate {
      val value = list[0] as Double

      return DecelerationRate(value)
    }
  }
  @Suppress("RedundantModalityModifier", "RedundantVisibilityModifier")
  fun toList(): List<Any> {
    return listOf(
      value,
    )
  }
}
