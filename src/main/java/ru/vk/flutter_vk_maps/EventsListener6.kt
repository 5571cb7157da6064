/*
 * Discards every void Result passed in; errors are not surfaced.
 */
package ru.vk.flutter_vk_maps

import kotlin.Result

private object EventsListener6 : ((Result<Void?>) -> Unit) {
    override fun invoke(result: Result<Void?>) {
        // ignore
    }
}
