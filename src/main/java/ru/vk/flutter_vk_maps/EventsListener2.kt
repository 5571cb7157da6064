/*
 * Completion callback that drops any void Result, successful or failed.
 */
package ru.vk.flutter_vk_maps

import kotlin.Result

private object EventsListener2 : ((Result<Void?>) -> Unit) {
    override fun invoke(result: Result<Void?>) {
        // ignore
    }
}
