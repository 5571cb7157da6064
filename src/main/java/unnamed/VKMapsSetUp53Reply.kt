/*
 * Turns a Result<String?> into a channel reply; a success forwards the string, possibly null,
 * through wrapResult, and a failure goes through wrapError.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel

internal class VKMapsSetUp53Reply(
    private val reply: BasicMessageChannel.Reply<Any?>
) : (Result<String?>) -> Unit {
    override fun invoke(result: Result<String?>) {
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
