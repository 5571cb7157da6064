/*
 * Completion callback that discards a void Result, whether success or failure.
 */
package ru.vk.flutter_vk_maps

import kotlin.Result

private object ErrorsListener : ((Result<Void?>) -> Unit) {
    override fun invoke(result: Result<Void?>) {
        // ignore
    }
}
