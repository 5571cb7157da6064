/*
 * Forwards a Result<Boolean> to a channel reply; the Boolean of a success goes through wrapResult,
 * and a failure's error through wrapError.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel

internal class VKMapsSetUp7Reply(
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
