/*
 * Completion callback that ignores each void Result, whether it succeeded or failed.
 */
package ru.vk.flutter_vk_maps

import kotlin.Result

private object ModeUpdateListener : (Result<Void?>) -> Unit {
    override fun invoke(result: Result<Void?>) {
        // ignore
    }
}
