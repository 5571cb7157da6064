/*
 * Pairs coordinates with how the camera uses them, stored as a two-element list holding the raw
 * type code, then the nested LatLon list.
 */
package unnamed

/**
 * Camera coordinates with their type.
 */
data class CameraCoordinates (
  val type: CameraCoordinatesType,
  val coordinates: LatLon
) 
{
  companion object {
    fun fromList(list: List<Any?>): CameraCoordinates {
      // An unknown type code throws through the !!.
      val type = CameraCoordinatesType.ofRaw(list[0] as Int)!!
      val coordinates = LatLon.fromList(list[1] as List<Any?>)
      return CameraCoordinates(type, coordinates)
    }
  }
  fun toList(): List<Any?> {
    return listOf(
      type.raw,
      coordinates.toList(),
    )
  }
}
