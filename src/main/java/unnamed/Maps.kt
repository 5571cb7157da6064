package unnamed

import android.util.Log
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * A successful reply is a one-element list.
 */
internal fun wrapResult(result: Any?): List<Any?> {
    return listOf(result)
}

/**
 * Errors become code, message, details; other exceptions use class name as code and stack trace as
 * details.
 */
internal fun wrapError(exception: Throwable): List<Any?> {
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

internal fun createConnectionError(channelName: String): FlutterError {
    return FlutterError("channel-error", "Unable to establish connection on channel: '$channelName'.", "")
}

/**
 * Reply callback for a result type that no VKMapsSetUp*Reply fits: the value, or the wrapped error.
 */
internal fun <T> resultReply(reply: BasicMessageChannel.Reply<Any?>): (Result<T>) -> Unit = { result ->
    result.fold(
        onSuccess = { reply.reply(wrapResult(it)) },
        onFailure = { reply.reply(wrapError(it)) }
    )
}

/**
 * Gives the channel its handler: the message's argument list goes to [call], and anything it throws
 * is replied as an error. Without an api the channel's handler is removed.
 */
internal fun <A> setUpChannel(
    binaryMessenger: BinaryMessenger,
    channelName: String,
    codec: MessageCodec<Any?>,
    api: A?,
    call: (A, List<Any?>, BasicMessageChannel.Reply<Any?>) -> Unit,
) {
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    if (api == null) {
        channel.setMessageHandler(null)
        return
    }
    channel.setMessageHandler { message, reply ->
        try {
            call(api, (message as List<Any?>?) ?: emptyList(), reply)
        } catch (e: Throwable) {
            reply.reply(wrapError(e))
        }
    }
}

/**
 * Integers may arrive as Int or Long; both become Long.
 */
internal fun Any?.toLongArg(): Long = if (this is Int) toLong() else this as Long
