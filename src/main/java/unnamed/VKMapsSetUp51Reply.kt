/*
 * Adapts a Result<Unit> callback into a channel reply, sending wrapResult(null) on success or
 * wrapError(error) on failure, once for each invoke.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel

internal class VKMapsSetUp51Reply(
    private val reply: BasicMessageChannel.Reply<Any?>
) : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        result.fold(
            onSuccess = {
                reply.reply(wrapResult(null))
            },
            onFailure = { error ->
                reply.reply(wrapError(error))
            }
        )
    }
}
