/*
 * Stand-in for the app's back end, which can't be reached here: a small HTTP server on a free
 * loopback port, started by the runs and tests, that the app is pointed at through its
 * "server_base_url" setting. It holds what it is given and answers from that.
 */
package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class StubServer : AutoCloseable {

    /** The promo config that /album/xmly_promote/conf answers; none gives 404. */
    @Volatile
    var xmlyConfig: Map<String, Any?>? = null

    /** The users by device id, for /user/info?device_id=. */
    val users = ConcurrentHashMap<String, Map<String, Any?>>()

    /** The files served at /files/<name>. */
    val files = ConcurrentHashMap<String, ByteArray>()

    /** The upload bodies received at /report/back_album and /report/back_play, by path. */
    val uploads = ConcurrentHashMap<String, MutableList<JsonObject>>()

    private val gson = Gson()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange -> exchange.use(::handle) }
        start()
    }

    val baseUrl = "http://${server.address.hostString}:${server.address.port}"

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val answer: Any? = when {
            path == "/album/xmly_promote/conf" -> xmlyConfig
            path == "/user/info" -> users[query(exchange, "device_id")] ?: mapOf("errorCode" to 1, "msg" to "no such user")
            path.startsWith("/files/") -> files[path.removePrefix("/files/")]
            path.startsWith("/report/") -> mapOf("error_code" to receive(path, exchange.requestBody.reader().readText()))
            else -> null
        }
        val body = if (answer is ByteArray) answer else gson.toJson(answer).toByteArray()
        exchange.sendResponseHeaders(if (answer == null) 404 else 200, body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun query(exchange: HttpExchange, name: String): String? =
        exchange.requestURI.query?.split("&")?.map { it.split("=", limit = 2) }?.firstOrNull { it[0] == name }?.getOrNull(1)

    /**
     * Keeps an upload that names its device and holds a list: error_code 0; anything else: 1.
     */
    private fun receive(path: String, text: String): Int {
        val body = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull()
        if (body == null || body.get("list")?.isJsonArray != true || body.get("device_id")?.isJsonPrimitive != true) return 1
        uploads.getOrPut(path) { CopyOnWriteArrayList() }.add(body)
        return 0
    }

    override fun close() = server.stop(0)
}
