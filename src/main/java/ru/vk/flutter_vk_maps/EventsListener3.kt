/*
 * No-op completion callback for void Results; failures are silently discarded.
 */
package ru.vk.flutter_vk_maps

import kotlin.Result

private object EventsListener3 : ((Result<Void?>) -> Unit) {
    override fun invoke(result: Result<Void?>) {
        // ignore
    }
}
