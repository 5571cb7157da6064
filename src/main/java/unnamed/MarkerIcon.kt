/*
 * Encodes an icon as a five-item positional list and rebuilds it from one, so toList and fromList
 * must keep the same index order.
 */
package unnamed

data class MarkerIcon (
  val type: MarkerIconType,
  val imageData: ByteArray? = null,
  val images: List<ByteArray>? = null,
  val gifImage: ByteArray? = null,
  val duration: Double? = null
)
{
	fun toList(): List<Any?> {
		return listOf(type.raw, imageData, images, gifImage, duration)
	}
	companion object {
		fun fromList(list: List<Any?>): MarkerIcon {
			// Throws if index 0 holds a raw value with no matching type, such as 3.
			val type = MarkerIconType.ofRaw(list[0] as Int)!!
			val imageData = list[1] as ByteArray?
			val images = list[2] as List<ByteArray>?
			val gifImage = list[3] as ByteArray?
			val duration = list[4] as Double?
			return MarkerIcon(type, imageData, images, gifImage, duration)
		}
	}
}
