/*
 * Maps raw integers to duration kinds; unknown values yield null.
 */
package unnamed

enum class DurationType(val raw: Int) {
    LINEAR(0),
    MAX(1);

    companion object {
        fun ofRaw(raw: Int): DurationType? {
            return values().firstOrNull { it.raw == raw }
        }
    }
}
