/*
 * Holds a point in view coordinates as x and y doubles; toList and fromList put x first, which is
 * the order the channel codec sends.
 */
package unnamed

data class ViewPoint (
    val x: Double,
    val y: Double
) {
    fun toList(): List<Any?> {
        return listOf(
            x,
            y,
        )
    }
    companion object {
        fun fromList(list: List<Any?>): ViewPoint {
            return ViewPoint(
                x = list[0] as Double,
                y = list[1] as Double,
            )
        }
    }
}
