/*
 * Carries an error message and round-trips it through a one-element list.
 */
package unnamed

data class MapError (
    val message: String
) {
    fun toList(): List<Any?> {
        return listOf(
            message,
        )
    }
    companion object {
        /**
         * Throws if element 0 is missing, null or not a String.
         */
        fun fromList(list: List<Any?>): MapError {
            return MapError(
                message = list[0] as String,
            )
        }
    }
}
