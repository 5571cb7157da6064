/*
 * Holds animation settings and converts them to and from a positional list, with the enums carried
 * as their raw integer codes.
 */
package unnamed

data class AnimationOptions (
  val easing: EasingType,
  val duration: Double? = null,
  val durationType: DurationType? = null,
  val curve: Double? = null
) 
{
  companion object {
    fun fromList(list: List<Any?>): AnimationOptions {
      // An unknown easing code makes ofRaw return null, and the !! then throws.
      val easing = EasingType.ofRaw(list[0] as Int)!!
      val duration = list[1] as Double?
      val durationType = (list[2] as Int?)?.let { DurationType.ofRaw(it) }
      val curve = list[3] as Double?
      return AnimationOptions(easing, duration, durationType, curve)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      easing.raw,
      duration,
      durationType?.raw,
      curve,
    )
  }
}
