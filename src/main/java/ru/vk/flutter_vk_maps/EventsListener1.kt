/*
 * Completion callback that ignores every void Result it receives, including failures.
 */
package ru.vk.flutter_vk_maps

import kotlin.Result

private object EventsListener1 : ((Result<Void?>) -> Unit) {
    override fun invoke(result: Result<Void?>) {
        // ignore
    }
}
