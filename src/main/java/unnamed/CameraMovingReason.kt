/*
 * Describes why the camera moved and converts it to and from a three-element list.
 */
package unnamed

data class CameraMovingReason (
  val type: CameraMovingReasonType,
  val control: Control? = null,
  val customReason: Any? = null
) 
{
  companion object {
    fun fromList(list: List<Any?>): CameraMovingReason {
      val type = CameraMovingReasonType.ofRaw(list[0] as Int)!!
      // A null or unmatched control code yields null, while customReason is passed through without
      // a cast.
      val control = (list[1] as Int?)?.let { Control.ofRaw(it) }
      val customReason = list[2]
      return CameraMovingReason(type, control, customReason)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      type.raw,
      control?.raw,
      customReason,
    )
  }
}
