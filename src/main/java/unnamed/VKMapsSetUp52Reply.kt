/*
 * Answers a channel message from a Result<Unit>: success replies with wrapResult(null), failure
 * replies with wrapError carrying the thrown error, once per invoke.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel

internal class VKMapsSetUp52Reply(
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
