/*
 * Completion callback that ignores both outcomes of a void Result.
 */
package ru.vk.flutter_vk_maps

import kotlin.Result

private object EventsListener5 : ((Result<Void?>) -> Unit) {
    override fun invoke(result: Result<Void?>) {
        // ignore
    }
}
