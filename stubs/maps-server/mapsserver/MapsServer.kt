// Stand-in for the maps server's style endpoint: serves /api/styles/<name>.json from
// stubs/maps-server/styles/ on 127.0.0.1 at a free port, and 404 for anything else.
package mapsserver

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

object MapsServer {
    private val stylesDir = File("stubs/maps-server/styles")
    private val stylePath = Regex("/api/styles/([A-Za-z0-9_]+)\\.json")

    /** Base URL of the running server (started on first use, stopped with the JVM). */
    val baseUrl: String by lazy {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            val name = stylePath.matchEntire(exchange.requestURI.path)?.groupValues?.get(1)
            val file = name?.let { File(stylesDir, "$it.json") }?.takeIf { it.isFile }
            val body = file?.readBytes() ?: "not found".toByteArray()
            exchange.responseHeaders.add("Content-Type", if (file != null) "application/json" else "text/plain")
            exchange.sendResponseHeaders(if (file != null) 200 else 404, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        "http://127.0.0.1:${server.address.port}"
    }
}
