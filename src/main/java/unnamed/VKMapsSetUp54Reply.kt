/*
 * Callback that completes a channel message from a Result<Unit>, replying wrapResult(null) on
 * success and wrapError(error) on failure, once per invoke.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel

internal class VKMapsSetUp54Reply(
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
