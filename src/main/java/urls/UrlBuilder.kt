package urls

import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap

/** URLs of a session's local proxy: http://127.0.0.1:<port>/<sessionId>/<route>. */
object UrlBuilder {
    /** Local proxy port of each session whose server is running. */
    val ports = ConcurrentHashMap<String, Int>()

    fun build(sessionId: String, route: String, port: Int): String = "http://127.0.0.1:$port/$sessionId/$route"

    /** The proxy URL that serves [absoluteUrl] through the session's [route] ("playlist" or "segment"). */
    fun build(sessionId: String, route: String, absoluteUrl: String): String {
        val port = ports[sessionId] ?: throw IllegalStateException("no local proxy for session $sessionId")
        return build(sessionId, route, port) + "?url=" + URLEncoder.encode(absoluteUrl, "UTF-8")
    }
}
