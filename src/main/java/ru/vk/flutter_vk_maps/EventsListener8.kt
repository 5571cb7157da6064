/*
 * Completion callback that swallows each void Result without inspecting it.
 */
package ru.vk.flutter_vk_maps

import kotlin.Result

private object EventsListener8 : ((Result<Void?>) -> Unit) {
    override fun invoke(result: Result<Void?>) {
        // ignore
    }
}
