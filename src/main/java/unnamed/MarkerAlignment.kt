/*
 * Pairs a marker anchor with an offset and flattens them to a two-item list: the anchor as its raw
 * integer and the offset as a nested ViewPoint list.
 */
package unnamed

data class MarkerAlignment(
    val anchor: MarkerAnchor,
    val offset: ViewPoint
) {
    fun toList(): List<Any?> {
        return listOf(
                anchor.raw,
                offset.toList()
        )
    }

    companion object {
        /**
         * An anchor number that no MarkerAnchor has makes !! throw.
         */
        fun fromList(list: List<Any?>): MarkerAlignment {
            return MarkerAlignment(
                    MarkerAnchor.ofRaw(list[0] as Int)!!,
                    ViewPoint.fromList(list[1] as List<Any?>)
            )
        }
    }
}
