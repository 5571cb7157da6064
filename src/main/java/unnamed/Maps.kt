package unnamed

import android.util.Log

/**
 * A successful reply is a one-element list.
 */
private fun wrapResult(result: Any?): List<Any?> {
    return listOf(result)
}

/**
 * Errors become code, message, details; other exceptions use class name as code and stack trace as
 * details.
 */
private fun wrapError(exception: Throwable): List<Any?> {
    if (exception is FlutterError) {
        return listOf(
                exception.code,
                exception.message,
                exception.details
        )
    }
    return listOf(
            exception.javaClass.simpleName,
            exception.toString(),
            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
    )
}

private fun createConnectionError(channelName: String): FlutterError {
    return FlutterError("channel-error", "Unable to establish connection on channel: '$channelName'.", "")
}
