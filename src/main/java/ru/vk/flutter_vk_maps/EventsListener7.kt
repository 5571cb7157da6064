/*
 * No-op handler for void Results, successful or failed alike.
 */
package ru.vk.flutter_vk_maps

import kotlin.Result

private object EventsListener7 : ((Result<Void?>) -> Unit) {
    override fun invoke(result: Result<Void?>) {
        // ignore
    }
}
