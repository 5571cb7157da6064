/*
 * Function object forwarding each error text unchanged to the client's errorsListener.
 */
package ru.vk.flutter_vk_maps

internal class ErrorsListenerReference(private val client: FlutterVKMapsClient) : ((String) -> Unit) {
    override fun invoke(text: String) {
        client.errorsListener(text)
    }
}
