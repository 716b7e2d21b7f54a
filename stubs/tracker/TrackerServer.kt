// Stand-in for the P2P tracker server: content locations, TURN credentials, the signaling WebSocket and stats, on 127.0.0.1.
package tracker

import java.io.Closeable
import java.net.InetAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject

/**
 * Routes: GET /content/{id}/locations -> {edgeNodes, tuning}; GET /turn-credentials -> {urls, username,
 * credential, ttl}; WebSocket /signaling; POST /stats/... (kept in [stats] and printed).
 * Signaling, per content id: peer_join registers the socket's peer (answered with peer_list, announced
 * to the others as peer_join); have_segment goes to the others; offer/answer/ice go to the peer named
 * in `to`; peer_leave (or a closed socket) is announced to the others. Every relayed message carries `from`.
 */
class TrackerServer(
    /** Edge nodes ({nodeId, url}) and tuning that the locations route returns. */
    @Volatile var edgeNodes: JSONArray = JSONArray(),
    @Volatile var tuning: JSONObject? = null,
    @Volatile var maxPeers: Int? = null,
    private val log: (String) -> Unit = { println("tracker: $it") },
) : Closeable {
    // One registered socket; a later peer_join on the same socket replaces its entry with new ids.
    private class Peer(val socket: WebSocket, val contentId: String, val peerId: String)

    private val server = MockWebServer()
    // Keyed by socket, so each socket holds at most one peer, while one peer id may sit under
    // several sockets.
    private val peers = ConcurrentHashMap<WebSocket, Peer>()

    /** Stats reports received: path and body. */
    val stats = CopyOnWriteArrayList<Pair<String, JSONObject>>()

    /** Signaling messages received, each with `from` set. */
    val signals = CopyOnWriteArrayList<JSONObject>()

    // Port 0 lets the system choose a free port, which url() then reports; the dispatcher is set
    // first so every request goes through handle.
    fun start(port: Int = 0): TrackerServer {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
        log("listening on ${url()}")
        return this
    }

    fun url(): String = "http://127.0.0.1:${server.port}"

    override fun close() {
        peers.keys.forEach { it.close(1001, "tracker closing") }
        server.shutdown()
    }

    // The body is written with toString, so JSONObject and JSONArray values go out as compact JSON
    // text.
    private fun json(body: Any) = MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())

    private fun handle(request: RecordedRequest): MockResponse {
        // A request without a parsed URL gets an empty path and so ends in 404.
        val path = request.requestUrl?.encodedPath ?: ""
        return when {
            // The signaling path is upgraded for any method, ahead of the method checks.
            path == "/signaling" -> MockResponse().withWebSocketUpgrade(listener)
            // Every content id gets the same edge nodes and tuning; the id and deviceType are only
            // logged, e.g. /content/abc/locations logs abc.
            request.method == "GET" && path.startsWith("/content/") && path.endsWith("/locations") -> {
                log("locations ${path.removePrefix("/content/").removeSuffix("/locations")} deviceType=${request.requestUrl?.queryParameter("deviceType")}")
                // A null tuning is sent as an empty object, so the tuning key is always present.
                json(JSONObject().put("edgeNodes", edgeNodes).put("tuning", tuning ?: JSONObject()))
            }
            // Each call makes a fresh random credential and a username from the current Unix
            // seconds; the ttl is in seconds.
            request.method == "GET" && path == "/turn-credentials" -> json(
                JSONObject().put("urls", JSONArray().put("turn:127.0.0.1:3478")).put("username", "peer-${System.currentTimeMillis() / 1000}")
                    .put("credential", UUID.randomUUID().toString()).put("ttl", 3600)
            )
            request.method == "POST" && path.startsWith("/stats/") -> {
                // A body that is not a JSON object throws here, before anything is recorded.
                val body = JSONObject(request.body.readUtf8())
                stats.add(path to body)
                log("stats $path $body")
                json(JSONObject().put("ok", true))
            }
            else -> MockResponse().setResponseCode(404)
        }
    }

    // Compared by socket identity, so the same peer id on another socket of the same content still
    // counts as another peer.
    private fun others(peer: Peer) = peers.values.filter { it.contentId == peer.contentId && it.socket !== peer.socket }

    private fun send(to: Peer, message: JSONObject) {
        to.socket.send(message.toString())
    }

    private val listener = object : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) {
            // Text that is not a JSON object is dropped without a log line.
            val message = try { JSONObject(text) } catch (_: Exception) { return }
            val type = message.optString("type")
            val contentId = message.optString("contentId")
            val payload = message.optJSONObject("payload") ?: JSONObject()
            if (type == "peer_join") {
                val peerId = payload.optString("peerId")
                // Read before the entry is replaced, so a repeated join can be told from a first
                // one.
                val known = peers[webSocket]
                val peer = Peer(webSocket, contentId, peerId)
                peers[webSocket] = peer
                val others = others(peer)
                // totalPeers counts the joiner: with two others, the list holds two ids and
                // totalPeers is 3.
                val list = JSONObject().put("peers", JSONArray(others.map { it.peerId })).put("totalPeers", others.size + 1)
                maxPeers?.let { list.put("maxPeers", it) }
                send(peer, JSONObject().put("type", "peer_list").put("contentId", contentId).put("payload", list))
                // A repeated join (the heartbeat) is not announced again.
                if (known == null) others.forEach { send(it, JSONObject().put("type", "peer_join").put("contentId", contentId).put("from", peerId).put("payload", JSONObject().put("totalPeers", others.size + 1))) }
            }
            // A join passes this check, so it is recorded in signals too; anything sent before a
            // join is dropped.
            val peer = peers[webSocket] ?: return log("ignored $type before peer_join")
            // Overwrites any from the client sent, so relayed messages always name the registered
            // peer.
            message.put("from", peer.peerId)
            signals.add(message)
            log("signal ${peer.peerId} $type${message.optString("to").let { if (it.isEmpty()) "" else " to=$it" }} ${payload.toString().take(160)}")
            // A join matches no branch and is not relayed again; an offer, answer or ice whose to
            // names no other peer of the content reaches no one.
            when (type) {
                "have_segment" -> others(peer).forEach { send(it, message) }
                "offer", "answer", "ice" -> others(peer).filter { it.peerId == message.optString("to") }.forEach { send(it, message) }
                "peer_leave" -> leave(peer)
            }
        }

        // Answers the client's close with 1000 to finish the closing handshake; the peer is
        // dropped in onClosed.
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            peers[webSocket]?.let { leave(it) }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            peers[webSocket]?.let { leave(it) }
        }
    }

    // remove gives null when the peer is already gone, so a peer_leave message followed by
    // onClosed or onFailure is announced only once.
    private fun leave(peer: Peer) {
        if (peers.remove(peer.socket) == null) return
        others(peer).forEach { send(it, JSONObject().put("type", "peer_leave").put("contentId", peer.contentId).put("from", peer.peerId)) }
    }

    companion object {
        /**
         * Runs the tracker until killed. Arguments (all optional): port=<n>, edges=<url>[,<url>...],
         * tuning=<json object>, maxPeers=<n>.
         */
        @JvmStatic
        fun main(args: Array<String>) {
            // An argument without = maps to an empty value, and a repeated key keeps its last
            // value; a non-numeric port or maxPeers throws.
            val options = args.associate { it.substringBefore('=') to it.substringAfter('=', "") }
            val edges = JSONArray()
            // Blank entries are dropped before numbering, so edges=a,,b gives edge-0 for a and
            // edge-1 for b.
            options["edges"]?.split(',')?.filter { it.isNotBlank() }?.forEachIndexed { i, u -> edges.put(JSONObject().put("nodeId", "edge-$i").put("url", u)) }
            val tracker = TrackerServer(edges, options["tuning"]?.let { JSONObject(it) }, options["maxPeers"]?.toInt())
            tracker.start(options["port"]?.toInt() ?: 0)
            Runtime.getRuntime().addShutdownHook(Thread { tracker.close() })
            // Joining its own thread never returns, so the process runs until killed and the
            // shutdown hook closes the tracker.
            Thread.currentThread().join()
        }
    }
}
