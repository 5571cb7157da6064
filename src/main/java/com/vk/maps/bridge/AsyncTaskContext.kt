package com.vk.maps.bridge

/**
 * The context that goes with an engine task and comes back with its result; closing it ends the
 * task.
 */
internal class AsyncTaskContext(
    val task: CoreAsyncTaskBridge,
    val callback: (StyleBridge?, Throwable?) -> Unit,
) : AutoCloseable {
    override fun close() {
        task.cleanup()
    }
}
