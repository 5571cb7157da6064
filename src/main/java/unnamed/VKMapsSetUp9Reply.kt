/*
 * Sends a Result<Boolean> back over a channel reply, wrapping the success value with wrapResult or
 * the failure's error with wrapError.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel

internal class VKMapsSetUp9Reply(
    private val reply: BasicMessageChannel.Reply<Any?>
) : (Result<Boolean>) -> Unit {
    override fun invoke(result: Result<Boolean>) {
        result.fold(
            onSuccess = {
                reply.reply(wrapResult(it))
            },
            onFailure = { error ->
                reply.reply(wrapError(error))
            }
        )
    }
}
