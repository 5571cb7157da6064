/*
 * Completion callback ignoring every void Result, including any failure.
 */
package ru.vk.flutter_vk_maps

import kotlin.Result

private object EventsListener9 : ((Result<Void?>) -> Unit) {
    override fun invoke(result: Result<Void?>) {
        // ignore
    }
}
