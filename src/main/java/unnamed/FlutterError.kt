package unnamed

/**
 * An error that crosses the channels as code, message and details.
 */
class FlutterError (
    val code: String,
    override val message: String? = null,
    val details: Any? = null
) : Throwable()
