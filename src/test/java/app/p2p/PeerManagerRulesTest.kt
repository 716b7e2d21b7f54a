package app.p2p

import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okio.ByteString
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.webrtc.DataChannel

/** The rules the exchange rests on, between PeerManagers whose signaling a relay carries in memory. */
@RunWith(RobolectricTestRunner::class)
class PeerManagerRulesTest {
    private val context = RuntimeEnvironment.getApplication()
    private val nodes = ConcurrentHashMap<String, Node>()
    private val relay = Executors.newSingleThreadExecutor()

    /** One peer: a PeerManager serving [store], its signal handler fed by the relay as the tracker would. */
    private inner class Node(val id: String, maxPeers: Int = 4, relayed: Boolean = true) {
        val hls = HlsP2pSession(context, "s-$id", null, "movie", "movie", null, false, null, id, null, id,
            maxPeers, 8, 0L, 1000L, 1, 0L, emptyMap(), emptyList(), 1L shl 20)
        val store = ConcurrentHashMap<String, ByteArray>()
        @Volatile var loadDelayMs = 0L
        val uploaded = AtomicLong()
        val signaling = SignalingClient(OkHttpClient(), "ws://127.0.0.1/unused", SignalHandler(hls, 0)) {}
        val pm = PeerManager(context, "movie", id, signaling, emptyList(), maxPeers,
            { ref -> Thread.sleep(loadDelayMs); store[ref.key()] }, { true }, { uploaded.addAndGet(it) }, {})

        init {
            hls.peerManager = pm
            nodes[id] = this
            signaling.connected = relayed
            signaling.socket = object : WebSocket {
                override fun send(text: String): Boolean {
                    val message = JSONObject(text).put("from", id)
                    val to = message.optString("to")
                    relay.execute {
                        nodes.values.filter { if (to.isEmpty()) it.id != id else it.id == to }
                            .forEach { it.signaling.messageHandler(JSONObject(message.toString())) }
                    }
                    return true
                }
                override fun send(bytes: ByteString) = false
                override fun request() = Request.Builder().url("http://127.0.0.1/").build()
                override fun queueSize() = 0L
                override fun close(code: Int, reason: String?) = true
                override fun cancel() {}
            }
        }

        fun session(peer: Node) = pm.peers[peer.id]!!
        fun signal(json: String) = signaling.messageHandler(JSONObject(json))
    }

    @After
    fun tearDown() {
        nodes.values.forEach { it.hls.close() }
        relay.shutdownNow()
    }

    private fun connect(from: Node, to: Node) {
        from.pm.addPeer(to.id, true, true, true)
        waitFor("${from.id} -> ${to.id} open") {
            listOf(from to to, to to from).all { (a, b) -> a.pm.peers[b.id]?.let { a.pm.channelState(it) } == DataChannel.State.OPEN }
        }
    }

    private fun ref(name: String) = SegmentRef("segment", name)

    /** Sends a request from [asker] to [server] as the session does; the answer completes the returned fetch. */
    private fun request(asker: Node, server: Node, ref: SegmentRef, requestId: String = "r-" + ref.key()): FetchRequest {
        val pending = FetchRequest(asker.session(server), ref, 10_000)
        asker.pm.pendingRequests[requestId] = pending
        asker.pm.sendText(asker.session(server), JSONObject().put("kind", "request").put("requestId", requestId).put("ref", ref.toJson()).toString())
        return pending
    }

    private fun text(json: String) = DataChannel.Buffer(ByteBuffer.wrap(json.toByteArray()), false)
    private fun binary(size: Int, fill: Int) = DataChannel.Buffer(ByteBuffer.wrap(ByteArray(size) { fill.toByte() }), true)

    @Test
    fun requestsAreServedInChunksMissedOrCancelled() {
        val a = Node("A")
        val b = Node("B")
        connect(b, a)
        // What reaches the asker: text frames by kind, binary frames by size.
        val frames = CopyOnWriteArrayList<String>()
        val observer = DataChannelObserver(b.pm, b.session(a))
        b.session(a).dataChannel!!.registerObserver(object : DataChannel.Observer by observer {
            override fun onMessage(buffer: DataChannel.Buffer) {
                val bytes = ByteArray(buffer.data.remaining()).also { buffer.data.duplicate().get(it) }
                frames += if (buffer.binary) "${bytes.size}" else JSONObject(String(bytes)).getString("kind")
                observer.onMessage(buffer)
            }
        })
        // 40000 bytes go as a header and 3 binary parts of at most 16 KiB, reassembled on the asker's side.
        val payload = ByteArray(40_000) { (it * 7).toByte() }
        a.store[ref("big").key()] = payload
        a.pm.announceSegments(listOf(ref("big")))
        val big = request(b, a, ref("big"))
        assertTrue(big.done.await(5, TimeUnit.SECONDS))
        assertArrayEquals(payload, big.data)
        assertEquals(listOf("have", "response", "16384", "16384", "7232"), frames)
        waitFor("upload counted") { a.uploaded.get() == 40_000L }

        // A segment the loader no longer has is answered "miss": dropped from the server's inventory, the
        // asker fails the request, forgets the holder and penalizes it.
        b.session(a).candidates[ref("big").key()] = SegmentInventoryEntry(ref("big"), System.currentTimeMillis())
        a.store.clear()
        val miss = request(b, a, ref("big"))
        assertTrue(miss.done.await(5, TimeUnit.SECONDS))
        assertNull(miss.data)
        assertFalse(a.pm.localSegments.containsKey(ref("big").key()))
        assertFalse(b.session(a).candidates.containsKey(ref("big").key()))
        assertEquals(1, b.session(a).failureStreak)
        assertTrue(b.session(a).deadlineMs > System.currentTimeMillis())

        // A load slower than 2 s is kept alive with "pending"; a cancelled request id is not served.
        a.store[ref("slow").key()] = ByteArray(10)
        a.loadDelayMs = 2_600
        assertTrue(request(b, a, ref("slow")).done.await(5, TimeUnit.SECONDS))
        a.loadDelayMs = 0
        b.pm.sendText(b.session(a), """{"kind":"cancel","requestId":"gone"}""")
        assertFalse(request(b, a, ref("slow"), "gone").done.await(500, TimeUnit.MILLISECONDS))
        assertEquals(listOf("miss", "pending", "response", "10"), frames.drop(5))
    }

    @Test
    fun responsesAreCheckedAgainstTheirAnnouncedSize() {
        val b = Node("B")
        val session = PeerSession("A")
        val observer = DataChannelObserver(b.pm, session)
        fun pending(id: String) = FetchRequest(session, ref(id), 10_000).also { b.pm.pendingRequests[id] = it }
        fun respond(id: String, size: Int, parts: Int, vararg chunks: Int): FetchRequest {
            val request = pending(id)
            session.candidates[ref(id).key()] = SegmentInventoryEntry(ref(id), 0L)
            observer.onMessage(text("""{"kind":"response","requestId":"$id","size":$size,"parts":$parts}"""))
            chunks.forEach { observer.onMessage(binary(it, it)) }
            return request
        }
        assertArrayEquals(ByteArray(6) { 6 } + ByteArray(4) { 4 }, respond("ok", 10, 2, 6, 4).data)
        // Too few bytes once every part is in, too many before, or no parts at all: the request fails
        // and the peer no longer counts as a holder.
        for ((id, request) in listOf("short" to respond("short", 10, 2, 6, 3), "long" to respond("long", 10, 2, 6, 6),
            "none" to respond("none", 10, 0))) {
            assertEquals(id, 0L, request.done.count)
            assertNull(id, request.data)
            assertFalse(id, session.candidates.containsKey(ref(id).key()))
        }
        // A second response replaces the one in progress, which fails; a part with no response is ignored.
        val first = respond("first", 4, 1)
        val second = respond("second", 4, 1)
        assertEquals(0L, first.done.count)
        observer.onMessage(binary(4, 1))
        assertArrayEquals(ByteArray(4) { 1 }, second.data)
        val orphan = pending("orphan")
        observer.onMessage(binary(4, 1))
        observer.onMessage(text("not json"))
        assertEquals(1L, orphan.done.count)
        // A miss from another peer leaves this peer's request and standing alone.
        val others = pending("others")
        DataChannelObserver(b.pm, PeerSession("C")).onMessage(text("""{"kind":"miss","requestId":"others"}"""))
        assertEquals(1L, others.done.count)
        assertEquals(0, session.failureStreak)

        // "pending" moves a request's deadline; "have" records holders; "cancel" marks a request id so serving it stops.
        val waiting = pending("waiting").apply { deadlineMs = 0L }
        observer.onMessage(text("""{"kind":"pending","requestId":"waiting"}"""))
        assertTrue(waiting.deadlineMs > System.currentTimeMillis())
        observer.onMessage(text("""{"kind":"have","segments":${JSONArray().put(ref("h").toJson())}}"""))
        assertTrue(session.candidates.containsKey(ref("h").key()))
        observer.onMessage(text("""{"kind":"cancel","requestId":"c1"}"""))
        assertTrue(session.keys.contains("c1"))
    }

    @Test
    fun selectionPrefersScoreAndSkipsPenalizedAndExpiredHolders() {
        val c = Node("C")
        val a = Node("A")
        val b = Node("B")
        connect(c, a)
        connect(c, b)
        val seg = ref("s")
        val now = System.currentTimeMillis()
        c.pm.recordPeerHave(c.session(a), listOf(seg))
        c.pm.recordPeerHave(c.session(b), listOf(seg))
        // Answered requests raise a holder's score: successes, throughput (bytes per ms) and fewer failures.
        c.session(b).successCount = 1
        assertEquals(listOf("B", "A"), c.pm.findPeersWithSegment(seg))
        c.session(a).bytesReceived = 100_000
        c.session(a).totalLatencyMs = 100
        assertEquals(listOf("A", "B"), c.pm.findPeersWithSegment(seg))
        // A penalized holder waits out its cooldown behind the others, but is still used when alone.
        c.pm.penalizePeer(c.session(a))
        assertEquals(listOf("B"), c.pm.findPeersWithSegment(seg))
        c.session(b).candidates[seg.key()] = SegmentInventoryEntry(seg, now - 241_000)
        assertEquals(listOf("A"), c.pm.findPeersWithSegment(seg))
        assertFalse(c.session(b).candidates.containsKey(seg.key()))
        c.session(a).candidates[seg.key()] = SegmentInventoryEntry(seg, now - 241_000)
        PeerManager.refreshAvailability(c.session(a))
        assertFalse(c.session(a).candidates.containsKey(seg.key()))
    }

    @Test
    fun managersEvictWhenFullCapTheirInventoryAndReannounce() {
        val c = Node("C", maxPeers = 2)
        val a = Node("A")
        val b = Node("B")
        connect(c, a)
        c.pm.addPeer("ghost", false, false, false)
        c.pm.addPeer("B", true, false, false)
        assertEquals(setOf("A", "ghost"), c.pm.peers.keys)
        // Room is made by closing a peer whose channel is not open.
        connect(c, b)
        assertEquals(setOf("A", "B"), c.pm.peers.keys)
        // With every channel open, a newcomer gets in only when it may steal the lowest-scored seat.
        c.pm.addPeer("D", false, true, false)
        assertEquals(setOf("A", "B"), c.pm.peers.keys)
        c.session(a).successCount = 1
        c.pm.addPeer("D", false, true, true)
        assertEquals(setOf("A", "D"), c.pm.peers.keys)


        // The peer limit follows log2 of the swarm size and only grows; an explicit limit can only lower it.
        val e = Node("E", maxPeers = 8, relayed = false)
        e.pm.totalPeers = 10
        e.pm.updateMaxPeers(null)
        assertEquals(6, e.pm.peerLimit())
        e.pm.totalPeers = 3
        e.pm.updateMaxPeers(null)
        assertEquals(6, e.pm.peerLimit())
        e.pm.updateMaxPeers(20)
        assertEquals(8, e.pm.peerLimit())
        e.pm.updateMaxPeers(1)
        assertEquals(1, e.pm.peerLimit())
        // The local inventory keeps the 48 most recently announced segments; the tracker hears of all.
        e.pm.announceSegments((0 until 50).map { ref("$it") })
        assertEquals((2 until 50).map { ref("$it").key() }, e.pm.localSegments.keys.toList())
        val have = e.signaling.pendingMessages.single()
        assertEquals("have_segment", have.getString("type"))
        assertEquals(50, have.getJSONObject("payload").getJSONArray("segments").length())
        // A reopened signaling socket re-announces the join and the inventory; the heartbeat re-joins only
        // while no peer is known.
        e.signaling.pendingMessages.clear()
        e.pm.joined = true
        e.pm.onSignalingReconnected()
        app.tasks.TaskRunnable(22, e.pm).run()
        e.pm.addPeer("ghost", false, false, false)
        app.tasks.TaskRunnable(22, e.pm).run()
        assertEquals(listOf("peer_join", "have_segment", "peer_join"), e.signaling.pendingMessages.map { it.getString("type") })
    }

    @Test
    fun candidatesWaitForThePeerAndItsRemoteDescription() {
        val a = Node("A")
        val b = Node("B")
        // Candidates that arrive before their peer are queued, newest 64 kept.
        repeat(70) { i ->
            a.signal("""{"type":"ice","from":"B","payload":{"candidate":{"candidate":"candidate:$i 1 udp 1 127.0.0.1 9 typ host ufrag x","sdpMid":"0"}}}""")
        }
        val queued = a.pm.pendingCandidates["B"]!!
        assertEquals(64, queued.size)
        assertTrue(queued.first().sdp.startsWith("candidate:6 "))
        // The offer creates the peer; once its description is set the queue is applied and emptied.
        connect(b, a)
        waitFor("queue applied") { a.pm.pendingCandidates["B"] == null }

        // A peer leaving whose channel is open is kept; holders the tracker names are connected and recorded.
        a.signal("""{"type":"peer_leave","from":"B"}""")
        assertTrue(a.pm.peers.containsKey("B"))
        Node("C")
        a.signal("""{"type":"have_segment","from":"C","payload":{"segments":[${ref("x").toJson()}]}}""")
        waitFor("A -> C open, C holding x") { a.pm.findPeersWithSegment(ref("x")) == listOf("C") }
        a.signal("""{"type":"need_segment","payload":{"segment":${ref("y").toJson()},"peers":["A","","C"]}}""")
        assertEquals(listOf("C"), a.pm.findPeersWithSegment(ref("y")))
    }
}
