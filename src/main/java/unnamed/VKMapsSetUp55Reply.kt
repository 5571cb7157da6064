/*
 * Completes a pending channel reply from a Result<Unit>; success sends wrapResult(null), failure
 * sends wrapError with the error, each invoke replying once.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel

internal class VKMapsSetUp55Reply(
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
