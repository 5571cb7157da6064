/*
 * Holds four inset distances and round-trips them through a positional list ordered top, left,
 * bottom, right.
 */
package unnamed

data class EdgeInsets (
    val top: Double,
    val left: Double,
    val bottom: Double,
    val right: Double
) {
    fun toList(): List<Any?> {
        return listOf(
            top,
            left,
            bottom,
            right,
        )
    }
    companion object {
        /**
         * Expects at least four Double elements; a shorter list or another element type such as
         * Int throws.
         */
        fun fromList(list: List<Any?>): EdgeInsets {
            return EdgeInsets(
                top = list[0] as Double,
                left = list[1] as Double,
                bottom = list[2] as Double,
                right = list[3] as Double,
            )
        }
    }
}
