/*
 * Checks NetworkService against a local MockWebServer. fetch registers a callback under a handle,
 * passes that handle to makeNetworkRequest, optionally cancels, then resumes the call and waits
 * for the body or the error. The tests cover query, header and body delivery, error texts,
 * cancellation, and which of the request or service timeouts applies.
 */
package corendk

import com.vk.maps.corendk.network.CacheParams
import com.vk.maps.corendk.network.HttpMethodValue
import com.vk.maps.corendk.network.NetworkParams
import com.vk.maps.corendk.network.NetworkRequest
import com.vk.maps.corendk.network.NetworkService
import java.io.File
import java.util.concurrent.TimeUnit
import nativestub.Handles
import nativestub.RequestOutcome
import okio.Buffer
import okio.ForwardingSource
import okio.buffer
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.asResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CompletableFuture

@RunWith(RobolectricTestRunner::class)
class NetworkServiceTest {
    /**
     * Bound to loopback on port 0, so the OS picks a free port for each test instance.
     */
    private val server = MockWebServer().apply { start(java.net.InetAddress.getLoopbackAddress(), 0) }
    /**
     * 5 000 ms service timeout and a 1 MiB cache (1 shl 20 = 1 048 576 bytes).
     */
    private val service = NetworkService(NetworkParams(5_000, CacheParams(File("target/net-cache").absolutePath, 1L shl 20)))

    @After
    fun stop() = server.shutdown()

    /** Sends the request as the engine does and waits for what NetworkCall reports back through Bridge. */
    private fun fetch(
        request: NetworkRequest, cancel: Boolean = false, service: NetworkService = this.service, meanwhile: () -> Unit = {},
    ): Pair<ByteArray?, String?> {
        val outcome = CompletableFuture<Pair<ByteArray?, String?>>()
        // The callback is stored under a handle, and that handle is what travels with the request
        // as its payload.
        val payload = Handles.add(RequestOutcome { body, error -> outcome.complete(body to error) })
        val call = service.makeNetworkRequest(request, payload)
        // Runs before resume, so anything it starts overlaps with the call under test.
        meanwhile()
        if (cancel) call!!.cancel()
        // A null call is never resumed; the outcome then has to come from makeNetworkRequest
        // itself, or get fails after 10 s.
        call?.resume()
        return outcome.get(10, TimeUnit.SECONDS)
    }

    private fun request(path: String, method: HttpMethodValue = HttpMethodValue.Get, body: ByteArray? = null, timeoutMs: Int = 2_000) =
        NetworkRequest(server.url(path).toString(), arrayOf("api_key", "k", "q", "a b"), arrayOf("X-Test", "1"), body, timeoutMs, method.value)

    @Test
    fun requestsCarryTheirQueryHeadersAndBodyAndFailuresAreReported() {
        server.enqueue(MockResponse().setBody("hello"))
        assertEquals("hello", fetch(request("/get")).first!!.toString(Charsets.UTF_8))
        val get = server.takeRequest()
        assertEquals("GET", get.method)
        assertEquals("k", get.requestUrl!!.queryParameter("api_key"))
        assertEquals("a b", get.requestUrl!!.queryParameter("q"))
        assertEquals("1", get.getHeader("X-Test"))

        server.enqueue(MockResponse().setBody("ok"))
        fetch(request("/post", HttpMethodValue.Post, "payload".toByteArray()))
        val post = server.takeRequest()
        assertEquals("POST", post.method)
        assertEquals("payload", post.body.readUtf8())

        server.enqueue(MockResponse().setResponseCode(404))
        val (body, error) = fetch(request("/missing"))
        assertNull(body)
        // A 404 yields no body and an error text instead of the empty response.
        assertTrue(error, error!!.startsWith("Unexpected response code"))

        assertEquals(null to "Incorrect URL", fetch(NetworkRequest("not a url", null, null, null, 1_000, 0)))

        server.enqueue(MockResponse().setBody("late").setBodyDelay(2, TimeUnit.SECONDS))
        // Cancelled before resume: neither a body nor an error is reported.
        assertEquals(null to null, fetch(request("/slow"), cancel = true))

        // A response that comes in after cancel() is closed all the same.
        var closed = false
        val source = object : ForwardingSource(Buffer().writeUtf8("late")) {
            override fun close() { closed = true }
        }
        // Payload 0 and no resume: onResponse is driven by hand to check what a late response
        // does.
        val call = service.makeNetworkRequest(request("/late"), 0)!!
        call.cancel()
        call.onResponse(call.call, Response.Builder().request(call.call.request()).protocol(Protocol.HTTP_1_1)
            .code(200).message("OK").body(source.buffer().asResponseBody()).build())
        assertTrue(closed)
    }

    @Test
    fun eachRequestKeepsItsOwnTimeoutAndATimedOutCallIsAFailure() {
        server.enqueue(MockResponse().setBody("late").setHeadersDelay(1_500, TimeUnit.MILLISECONDS))
        // A second request with a 20 s timeout is made meanwhile; the 300 ms limit of the first
        // still applies, so the 1 500 ms header delay fails it.
        val (body, error) = fetch(request("/quick", timeoutMs = 300)) { service.makeNetworkRequest(request("/other", timeoutMs = 20_000), 0) }
        assertNull(body)
        assertTrue(error != null)

        server.enqueue(MockResponse().setBody("late").setHeadersDelay(1_500, TimeUnit.MILLISECONDS))
        // The request asks for 2 000 ms, which the 1 500 ms delay would fit, so the "timeout"
        // error comes from this service's own 300 ms limit.
        assertEquals(null to "timeout", fetch(request("/slow"), service = NetworkService(NetworkParams(300, null))))
    }
}
