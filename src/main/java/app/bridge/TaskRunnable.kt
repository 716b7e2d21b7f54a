/*
 * Defines a single Runnable that carries up to three untyped objects plus an integer selector, and
 * casts them to the types each branch expects when it runs. The branches cover player format
 * analytics, player start-up, emoji font metadata loading, fragment view transitions, WebRTC track
 * and local-description events for React Native, starting a peer-to-peer HLS session, segment
 * requests, queue tracking, error forwarding, and signaling a lock condition. Every input is fixed
 * at construction, so a caller builds one instance for one job and hands it to whatever executor,
 * handler or thread runs it.
 */
package app.bridge

import analytics.AnalyticsCollector
import analytics.FormatChangedEvent
import android.content.pm.PackageManager
import android.util.Log
import android.util.Pair
import android.view.View
import androidx.fragment.app.SpecialEffectsAnimationInfo
import androidx.fragment.app.SpecialEffectsContainer
import com.google.common.collect.ImmutableList
import com.brentvatne.common.toolbox.DebugLog
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.producers.Consumer
import com.facebook.imagepipeline.producers.DelayProducer
import com.facebook.imagepipeline.producers.ProducerContext
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.gardalor.WebRTCModule.LocalDescriptionObserver
import com.gardalor.WebRTCModule.MuteCheckTask
import com.gardalor.WebRTCModule.SerializeUtils
import com.gardalor.WebRTCModule.TrackMuteUnmuteImpl
import com.gardalor.WebRTCModule.WebRTCModule
import dispatch.ErrorListener
import emoji.DefaultConfigLoader
import emoji.DefaultEmojiConfig
import emoji.ExecutorClosingCallback
import emoji.FontMetadataLoader
import emoji.MetadataLoader
import emoji.MetadataLoaderCallback
import dispatch.ListenerEntry
import engine.FormatEvaluation
import engine.PlayerEngine
import engine.QueueUpdater
import holder.ValueHolder
import java.util.Objects
import java.util.Timer
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref
import media.TrackFormat
import media.TimelinePeriod
import org.json.JSONObject
import org.webrtc.EglRenderer
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver
import org.webrtc.RtpTransceiver
import org.webrtc.VideoFileRenderer
import org.webrtc.VideoFrame
import org.webrtc.VideoTrack
import app.p2p.HlsP2pSession
import app.p2p.PeerManager
import app.p2p.PeerSession
import app.p2p.PeerUtils
import player.ActivityCallback
import player.ActivityListener
import player.ReactExoplayerView
import queue.PeriodQueueTracker
import relay.ErrorRelay
import source.PlayerSource
import tasks.TaskWorker
import transitions.ViewStates
import urls.UrlBuilder

/**
 * Runs one of several small deferred tasks, chosen by [caseId], on the objects it was created with.
 */
class TaskRunnable(
    @JvmField val target: Any?,
    @JvmField val arg: Any?,
    @JvmField val arg2: Any?,
    @JvmField val caseId: Int
) : Runnable {

    /**
     * Every branch casts target, arg and arg2 without checks, so pairing a caseId with objects of
     * other types fails with a ClassCastException when run, not when built.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // The caseId chooses the branch; any value with no branch of its own falls through to the
        // final lock-signaling branch.
        when (caseId) {
            0 -> (target as ChannelRequest).let {
                // The request's index and item are read here and passed to the handler together
                // with the holder from arg2.
                val index = it.index
                (arg as ChannelHandler).dispatch(index, it.item as DataItem, arg2 as ItemHolder)
            }
            1 -> (target as TaskWorker).let {
                // Cases 1 and 17 build the same FormatChangedEvent, but only this case also stores
                // the format on the player as lastFormat before sending.
                val player = it.owner.player
                val format = arg as TrackFormat
                player.lastFormat = format
                val collector = player.collector
                // One event time is created and used for both the send call and the event, so the
                // two always carry the same timestamp.
                val eventTime = collector.newEventTime()
                collector.send(
                    eventTime,
                    1017,
                    FormatChangedEvent(eventTime, format, arg2 as FormatEvaluation, 0)
                )
            }
            // Nothing is stated about the type or members named here; the branch only calls it
            // with the listener from arg and then removes the callback in arg2 from its
            // collection.
            2 -> (target as androidx.activity.n_2).let {
                it.i(arg as ActivityListener)
                it.v.remove(arg2 as ActivityCallback)
            }
            3 -> (target as ReactExoplayerView).let {
                val ready = it.sourceReady
                val source = arg as PlayerSource
                // The player is set up again only when it is not ready or the source has changed
                // by identity; with a ready player and the same source object, the run does
                // nothing.
                if (!ready || source !== it.currentSource) {
                    try {
                        it.initializePlayer(source)
                    } catch (e: Exception) {
                        (arg2 as ReactExoplayerView).initFailed = true
                        DebugLog.e("ReactExoplayerView", "Failed to initialize Player! 1")
                        DebugLog.e("ReactExoplayerView", e.toString())
                        e.printStackTrace()
                        it.eventEmitter.errorReporter.report(e.toString(), e, "1001")
                    }
                }
            }
            // Loads emoji font metadata; the executor from arg2 either goes to the loader or is
            // shut down here if set-up fails.
            4 -> (target as DefaultConfigLoader).let {
                val callback = arg as MetadataLoaderCallback
                val executor = arg2 as ThreadPoolExecutor
                try {
                    val result = DefaultEmojiConfig.create(it.context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val loader = result.metadataLoader as FontMetadataLoader
                    // The executor is handed over while holding the loader's lock, so readers that
                    // take the lock see it.
                    synchronized(loader.lock) {
                        loader.executor = executor
                    }
                    (result.metadataLoader as MetadataLoader).load(
                        ExecutorClosingCallback(callback, executor)
                    )
                } catch (e: Throwable) {
                    // On any failure the callback hears first and the executor is shut down, so
                    // its threads do not outlive a load that never started.
                    callback.onFailed(e)
                    executor.shutdown()
                }
            }
            5 -> (target as ArrayList<Any?>).let {
                val operation = arg as androidx.fragment.app.V_2
                // The operation is removed and its state applied only while it is still in the
                // list, so a second run for the same operation does nothing.
                if (it.contains(operation)) {
                    it.remove(operation)
                    val view = operation.c.N
                    val state = operation.a
                    ViewStates.apply(state, view)
                }
            }
            6 -> (target as SpecialEffectsContainer).let {
                val animationInfo = arg2 as SpecialEffectsAnimationInfo
                // The view's transition is ended on the container before the animation's special
                // effect is marked complete.
                it.container.endViewTransition(arg as View)
                animationInfo.completeSpecialEffect()
            }
            // Handles a new remote track: finds its transceiver, registers the track once, and
            // sends a peerConnectionOnTrack event to JavaScript.
            8 -> (target as com.gardalor.WebRTCModule.PeerConnectionObserver).let { observer ->
                val rtpReceiver = arg as RtpReceiver
                val mediaStreams = arg2 as Array<MediaStream>
                var rtpTransceiver: RtpTransceiver? = null
                // The transceiver is found by comparing receiver ids in a linear scan; if no
                // transceiver's receiver matches, the whole branch does nothing and no event is
                // sent.
                for (candidate in observer.peerConnection.transceivers) {
                    if (Objects.equals(candidate.receiver.id(), rtpReceiver.id())) {
                        rtpTransceiver = candidate
                        break
                    }
                }
                if (rtpTransceiver != null) {
                    val track = rtpReceiver.track()
                    // A track id already in remoteTracks skips adapter set-up, but the event below
                    // is still built and sent.
                    if (!observer.remoteTracks.containsKey(track.id())) {
                        if (track.kind() == "video") {
                            val registry = observer.videoTrackAdapters
                            val videoTrack = track as VideoTrack
                            val videoId = videoTrack.id()
                            // A second adapter for the same video track id only logs a warning,
                            // yet the track is still put into remoteTracks below.
                            if ((registry.adapters as HashMap<Any?, Any?>).containsKey(videoId)) {
                                Log.w("g0.q", "Attempted to add adapter twice for track ID: $videoId")
                            } else {
                                val adapter = TrackMuteUnmuteImpl(registry, videoId)
                                Log.d("g0.q", "Created adapter for $videoId")
                                (registry.adapters as HashMap<Any?, Any?>)[videoId] = adapter
                                videoTrack.addSink(adapter)
                                if (!adapter.disposed) {
                                    // The previous mute task is cancelled under the adapter's lock
                                    // before a new one replaces it, so only one check runs per
                                    // adapter.
                                    synchronized(adapter) {
                                        adapter.emitMuteTask?.cancel()
                                        val frameTask = MuteCheckTask(adapter)
                                        adapter.emitMuteTask = frameTask
                                        (registry.timer as Timer).schedule(frameTask, 3000L, 1500L)
                                    }
                                }
                            }
                        }
                        observer.remoteTracks.put(track.id(), track)
                    }
                    val params = Arguments.createMap()
                    val streams = Arguments.createArray()
                    for (mediaStream in mediaStreams) {
                        // React tags are kept per stream id: a known stream reuses its tag, and a
                        // new one gets a random UUID that is stored for later events.
                        var streamReactTag = observer.remoteStreamReactTags[mediaStream.id] as String?
                        if (streamReactTag == null) {
                            streamReactTag = UUID.randomUUID().toString()
                            observer.remoteStreamReactTags.put(mediaStream.id, streamReactTag)
                        }
                        // Streams are stored under their React tag, so JavaScript can refer to
                        // them by the tag sent in this event.
                        observer.remoteStreams.put(streamReactTag, mediaStream)
                        val pcId = observer.id
                        val data = Arguments.createMap()
                        data.putString("streamId", mediaStream.id)
                        data.putString("streamReactTag", streamReactTag)
                        val linkedTracks = Arguments.createArray()
                        for (videoTrack in mediaStream.videoTracks) {
                            linkedTracks.pushMap(SerializeUtils.serializeTrack(pcId, videoTrack))
                        }
                        for (audioTrack in mediaStream.audioTracks) {
                            linkedTracks.pushMap(SerializeUtils.serializeTrack(pcId, audioTrack))
                        }
                        data.putArray("tracks", linkedTracks)
                        streams.pushMap(data)
                    }
                    params.putArray("streams", streams)
                    params.putMap("receiver", SerializeUtils.serializeReceiver(observer.id, rtpReceiver))
                    // getNextTransceiverId is called once per event, so each event sent here takes
                    // the next number.
                    params.putInt("transceiverOrder", observer.getNextTransceiverId())
                    params.putMap(
                        "transceiver",
                        SerializeUtils.serializeTransceiver(observer.id, rtpTransceiver)
                    )
                    params.putInt("pcId", observer.id)
                    observer.webRTCModule.sendEvent("peerConnectionOnTrack", params)
                }
            }
            // Delegates to the module's static method with a string and an array; nothing more is
            // shown here about what it does.
            9 -> WebRTCModule.y(target as WebRTCModule, arg as String, arg2 as ReadableArray)
            10 -> (target as LocalDescriptionObserver).let {
                val sdpInfo = Arguments.createMap()
                val info = Arguments.createMap()
                val pc = arg as PeerConnection
                val description = pc.localDescription
                // With no local description yet, sdpInfo stays an empty map and the promise still
                // resolves.
                if (description != null) {
                    sdpInfo.putString("type", description.type.canonicalForm())
                    sdpInfo.putString("sdp", description.description)
                }
                info.putMap("sdpInfo", sdpInfo)
                info.putArray(
                    "transceiversInfo",
                    WebRTCModule.O(it.module, pc)
                )
                val promise = arg2 as Promise
                promise.resolve(info)
            }
            // Starts a peer-to-peer HLS session from JavaScript options and resolves with the
            // session id, peer id and a local playlist URI, or rejects on any error.
            11 -> (target as ReadableMap).let { options ->
                val reactContext = arg as ReactApplicationContext
                val promise = arg2 as Promise
                try {
                    val sessionId = "native-${UUID.randomUUID()}"
                    val peerId = PeerUtils.resolvePeerId(options)
                    val applicationContext = reactContext.applicationContext
                    val trackerUrl = PeerUtils.optString(options, "trackerUrl")
                        ?: throw RequestException("trackerUrl is required", 0)
                    val contentId = PeerUtils.optString(options, "contentId")
                        ?: throw RequestException("contentId is required", 0)
                    val shardId = PeerUtils.optString(options, "shardId")
                        ?: PeerUtils.optString(options, "contentId")!!
                    val contentName = PeerUtils.optString(options, "contentName")
                    val live = options.hasKey("isLive") && options.getBoolean("isLive")
                    val originUrl = PeerUtils.optString(options, "originUrl")
                    // An explicit deviceType wins after normalization; otherwise platform feature
                    // flags pick "firetv", then "androidtv", and "android" as the last choice.
                    val deviceType = PeerUtils.normalizeDeviceType(PeerUtils.optString(options, "deviceType"))
                        ?: reactContext.applicationContext.packageManager.let { packageManager ->
                            if (packageManager.hasSystemFeature("amazon.hardware.fire_tv")) "firetv"
                            else if (packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)) "androidtv"
                            else "android"
                        }
                    val deviceId = PeerUtils.optString(options, "deviceId") ?: peerId
                    val maxPeers = if (options.hasKey("maxPeers")) options.getInt("maxPeers") else 12
                    val cacheEntries = if (options.hasKey("cacheEntries")) options.getInt("cacheEntries") else 48
                    // Numeric options are read as doubles and truncated, so 1500.9 becomes 1500;
                    // the cacheBytes default is 24 × 1024 × 1024 = 25,165,824 bytes.
                    val cacheBytes = if (options.hasKey("cacheBytes")) options.getDouble("cacheBytes").toLong() else 24L * 1024L * 1024L
                    val peerDiscoveryWaitMs = if (options.hasKey("peerDiscoveryWaitMs")) options.getDouble("peerDiscoveryWaitMs").toLong() else 12000L
                    val peerRequestTimeoutMs = if (options.hasKey("peerRequestTimeoutMs")) options.getDouble("peerRequestTimeoutMs").toLong() else 12000L
                    val maxPeerAttempts = if (options.hasKey("maxPeerAttempts")) options.getInt("maxPeerAttempts") else 4
                    val liveEdgePeerSkipSegments = if (options.hasKey("liveEdgePeerSkipSegments")) options.getDouble("liveEdgePeerSkipSegments").toLong() else 0L
                    val originHeaders = PeerUtils.optStringMap(options, "originHeaders")
                    // Playlist requests use originHeaders when any are given and fall back to
                    // httpHeaders only when that map is empty.
                    val playlistHeaders = if (originHeaders.isEmpty()) PeerUtils.optStringMap(options, "httpHeaders") else originHeaders
                    val segmentHeaders = PeerUtils.readList(options)
                    val session = HlsP2pSession(
                        applicationContext!!,
                        sessionId,
                        trackerUrl,
                        contentId,
                        shardId,
                        contentName,
                        live,
                        originUrl,
                        peerId,
                        deviceType,
                        deviceId,
                        maxPeers,
                        cacheEntries,
                        peerDiscoveryWaitMs,
                        peerRequestTimeoutMs,
                        maxPeerAttempts,
                        liveEdgePeerSkipSegments,
                        playlistHeaders,
                        segmentHeaders,
                        cacheBytes
                    )
                    session.start()
                    // If connect throws, the session is closed before the error is rethrown, so a
                    // half-open session is never left running or registered.
                    try {
                        session.connect(null)
                    } catch (t: Throwable) {
                        session.close()
                        throw t
                    }
                    // Only a session that started and connected is added to the shared map, keyed
                    // by the sessionId returned to JavaScript.
                    PeerUtils.sessions.put(sessionId, session)
                    val result = Arguments.createMap()
                    result.putString("sessionId", sessionId)
                    result.putString("peerId", peerId)
                    result.putString("uri", UrlBuilder.build(sessionId, "playlist", session.port()))
                    promise.resolve(result)
                } catch (t: Throwable) {
                    // Every failure, including missing required options, ends in a promise
                    // rejection instead of escaping the runnable.
                    promise.reject("PixelP2PNativeSession", t)
                }
            }
            12 -> (target as PeerSession).let { peer ->
                val peerManager = arg as PeerManager
                val message = arg2 as JSONObject
                // Segment requests for one peer are handled while holding that peer's lock, so
                // they are serialized with any other code that takes the same lock.
                peer.lock.withLock {
                    peerManager.handleSegmentRequest(peer, message)
                }
            }
            13 -> (target as QueueUpdater).let {
                val queue = (arg as ImmutableList.Builder<*>).build()
                val collector = it.collector
                val player = collector.player
                val tracker = collector.queueTracker
                // The built list is copied into the tracker, and the queue stays empty when the
                // builder had no entries.
                tracker.queue = ImmutableList.copyOf(queue)
                if (!queue.isEmpty()) {
                    // When the queue is not empty, its first entry becomes the playing period and
                    // arg2 the reading period; when it is empty, both keep their old values.
                    tracker.playingPeriod = queue.get(0) as DataItem
                    tracker.readingPeriod = arg2 as DataItem
                }
                // The current period is only looked up when none is set, so an existing one is
                // kept across updates.
                if (tracker.currentPeriod == null) {
                    tracker.currentPeriod = PeriodQueueTracker.findCurrent(
                        player,
                        tracker.queue as ImmutableList<*>?,
                        tracker.playingPeriod as DataItem?,
                        tracker.period as TimelinePeriod?
                    )
                }
                tracker.updateTimelines((player as PlayerEngine).getTimeline())
            }
            14 -> (target as ErrorRelay).let {
                val collector = (it.holder as ValueHolder).value as AnalyticsCollector
                val pair = arg as Pair<*, *>
                // The Pair carries an Int and a DataItem, which are passed with the exception from
                // arg2 to the collector stored in the relay's holder.
                collector.reportError(pair.first as Int, pair.second as DataItem, arg2 as Exception)
            }
            // Completes the removal of a frame listener through the renderer's static helper,
            // using the latch from arg.
            15 -> EglRenderer.completeFrameListenerRemoval(target as EglRenderer, arg as CountDownLatch, arg2 as EglRenderer.FrameListener)
            // Writes the given I420 buffer and frame through the file renderer's static helper.
            16 -> VideoFileRenderer.writeFrame(target as VideoFileRenderer, arg as VideoFrame.I420Buffer, arg2 as VideoFrame)
            17 -> (target as TaskWorker).let {
                val player = it.owner.player
                val collector = player.collector
                val eventTime = collector.newEventTime()
                // Unlike case 1, this branch leaves the player's lastFormat unchanged and sends
                // its event with a different code and final argument.
                collector.send(
                    eventTime,
                    1009,
                    FormatChangedEvent(
                        eventTime,
                        arg as TrackFormat,
                        arg2 as FormatEvaluation,
                        1
                    )
                )
            }
            18 -> (target as ListenerEntry).let {
                val index = it.index
                (arg as ErrorListener).onError(index, it.id, arg2 as Exception)
            }
            else -> {
                val condition = arg2 as Condition
                val lock = target as ReentrantLock
                val signaled = arg as Ref.BooleanRef
                // The flag is read and set only while holding the lock, so repeated runs with the
                // same flag signal the condition no more than once.
                lock.lock()
                try {
                    if (!signaled.element) {
                        signaled.element = true
                        condition.signal()
                    }
                } finally {
                    lock.unlock()
                }
            }
        }
    }
}
