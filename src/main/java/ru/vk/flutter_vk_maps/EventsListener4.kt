/*
 * Completion callback whose invoke does nothing with the void Result.
 */
package ru.vk.flutter_vk_maps

import kotlin.Result

private object EventsListener4 : ((Result<Void?>) -> Unit) {
    override fun invoke(result: Result<Void?>) {
        // ignore
    }
}
