/*
 * Adapts one captured object to many callback and factory interfaces, so a single class can serve
 * media, subtitle, DRM, WebRTC, React Native, image-cache and web-permission hooks. Each override
 * casts target to the type its hook expects. It then delegates to that object, returns it
 * directly, or reads its fields to build a result. Where one interface serves several callers, the
 * kind value fixed at construction selects the branch, so kind and target must be paired
 * correctly; a mismatched target throws a ClassCastException on the first call. The adapter holds
 * no state beyond these two constructor values.
 */
package app.bridge

import android.content.pm.PackageManager
import android.net.Uri
import androidx.fragment.app.V_2
import app.media.DataReader
import app.p2p.PeerManager
import cmcd.CmcdRequestConfig
import com.facebook.cache.common.CacheKey
import com.facebook.common.internal.Predicate
import com.facebook.imagepipeline.core.ImagePipeline
import com.brentvatne.common.toolbox.DebugLog
import com.facebook.react.ReactNativeHost
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UIManager
import com.facebook.react.bridge.UIManagerProvider
import com.facebook.react.bridge.WritableMap
import com.facebook.react.defaults.DefaultComponentsRegistry
import com.facebook.react.fabric.ComponentFactory
import com.facebook.react.fabric.FabricUIManagerProviderImpl
import com.facebook.react.fabric.ReactNativeConfig
import com.facebook.react.uimanager.ViewManagerRegistry
import com.facebook.react.uimanager.UIManagerModule
import com.gardalor.WebRTCModule.GetUserMediaImpl
import common.CmcdSettings
import common.ListenerEvent
import common.MediaUtils
import common.ValueConsumer
import cue.CueBatch
import datasource.RawResourceDataSource
import datasource.SourceFactory
import drm.DrmSessionManager
import drm.DrmManagerProvider
import drm.MediaDrmHandle
import drm.MediaDrmProvider
import drm.SharedMediaDrm
import encoding.CueEncoder
import extractor.StreamInfo
import extractor.TimeToSampleConverter
import functions.Mapper
import com.google.common.collect.ImmutableList
import manifest.ManifestEntry
import media.AudioSettings
import media.MediaDetails
import media.MediaEntry
import media.PlaybackSettings
import media.PlayerListener
import media.TrackSet
import media.VideoDimensions
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.internal.asFactory
import org.webrtc.RTCStats
import org.webrtc.RTCStatsCollectorCallback
import org.webrtc.RTCStatsReport
import permissions.PermissionResultListener
import player.PlayerController
import selection.PlainTrackCandidate
import selection.SelectorParameters
import selection.TrackCandidateFactory
import signal.CancelListener
import subtitle.CueExtractor
import subtitle.CueSample
import subtitle.TimedCues
import upstream.CmcdConfigurationFactory
import webview.WebPermissionHandler

import java.util.UUID

// Forwards each interface call to the captured target; kind picks the behaviour where one interface serves several callers.
class ForwardingAdapter(val kind: Int, val target: Any?) :
    TrackCandidateFactory,
    CmcdConfigurationFactory,
    MediaDrmProvider,
    SourceFactory,
    DrmManagerProvider,
    TimeToSampleConverter,
    UIManagerProvider,
    EventListener.Factory,
    CancelListener,
    PermissionResultListener,
    GetUserMediaImpl.BiConsumer,
    UIManagerModule.CustomEventNamesResolver,
    Mapper<ManifestEntry, ManifestEntry>,
    RTCStatsCollectorCallback,
    ValueConsumer<TimedCues>,
    Predicate<CacheKey>,
    ListenerEvent<PlayerListener> {

    override fun onCancel() {
        (target as V_2).a()
    }

    /**
     * Kind 18 turns the cue group into an encoded sample for a CueExtractor target; every other
     * kind appends the TimedCues unchanged to an ImmutableList.Builder target.
     */
    override fun accept(value: TimedCues) {
        when (kind) {
            18 -> {
                val extractor = target as CueExtractor
                // The sample keeps the cue start time, and the cue list and duration are encoded
                // together into its payload.
                val sample = CueSample(value.startTimeUs, CueEncoder.encode(value.cues, value.durationUs))
                // The sample is stored whatever the seek check below decides; only the write is
                // conditional.
                extractor.samples.add(sample)
                val seekTimeUs = extractor.seekTimeUs
                // -9223372036854775807L marks an unset seek time
                if (seekTimeUs == -9223372036854775807L || value.startTimeUs >= seekTimeUs) {
                    extractor.writeSample(sample)
                }
            }
            else -> (target as ImmutableList.Builder<Any>).add(value)
        }
    }

    override fun map(input: ManifestEntry): ManifestEntry = input

    /**
     * Converts a time to a sample index as timeUs * sampleRate / 1_000_000, clamped to
     * 0..totalSamples - 1. For example, 2_500_000 µs at 48000 Hz gives 120000, and a negative time
     * gives 0.
     */
    override fun timeUsToSample(timeUs: Long): Long {
        val info = target as StreamInfo
        return MediaUtils.constrainValue(timeUs * info.sampleRate / 1000000L, 0L, info.totalSamples - 1L)
    }

    /**
     * Kind 13 passes the stream id and all track maps to a React Native callback as one array;
     * other kinds settle the pending display-media promise of a GetUserMediaImpl target.
     */
    override fun accept(streamId: String, tracks: ArrayList<*>) {
        when (kind) {
            13 -> {
                val array = Arguments.createArray()
                // The unchecked cast assumes every element is a WritableMap, and an element of
                // another type fails during iteration.
                for (map in tracks as ArrayList<WritableMap>) {
                    array.pushMap(map)
                }
                (target as Callback).invoke(streamId, array)
            }
            else -> {
                val getUserMedia = target as GetUserMediaImpl
                val map = Arguments.createMap()
                map.putString("streamId", streamId)
                // An empty track list rejects the promise; otherwise only the first track is
                // resolved and any further tracks are ignored.
                if (tracks.size == 0) {
                    getUserMedia.displayMediaPromise.reject(RuntimeException("No ScreenTrackInfo found."))
                } else {
                    map.putMap("track", tracks[0] as ReadableMap)
                    getUserMedia.displayMediaPromise.resolve(map)
                }
            }
        }
    }

    /**
     * okhttp's asFactory gives a factory that hands out this same listener instance for every
     * call.
     */
    override fun create(call: Call): EventListener = (target as EventListener).asFactory().create(call)

    /**
     * Builds a Fabric UIManager. Default components are registered into a fresh ComponentFactory,
     * the host's view managers are wrapped in a registry, and FabricUIManagerProviderImpl then
     * creates the manager for this context.
     */
    override fun createUIManager(context: ReactApplicationContext): UIManager {
        val host = target as ReactNativeHost
        val factory = ComponentFactory()
        DefaultComponentsRegistry.register(factory)
        val registry = ViewManagerRegistry(host.getReactInstanceManager().getOrCreateViewManagers(context))
        return FabricUIManagerProviderImpl(factory, ReactNativeConfig.DEFAULT_CONFIG, registry).createUIManager(context)
    }

    override fun resolveCustomEventName(eventName: String?): String? = (target as UIManager).resolveCustomDirectEventName(eventName)

    /**
     * The uuid is ignored, so every DRM scheme gets the same shared MediaDrm object.
     */
    override fun acquireMediaDrm(uuid: UUID): MediaDrmHandle = target as SharedMediaDrm

    /**
     * Kind 2 builds CMCD settings from a captured CmcdRequestConfig; any other kind delegates to a
     * wrapped factory.
     */
    override fun createCmcdConfiguration(mediaItem: MediaEntry): CmcdSettings {
        when (kind) {
            2 -> {
                val requestConfig = target as CmcdRequestConfig
                // A new random session id is created on each call, so two configurations for the
                // same media item get different ids.
                val sessionId = UUID.randomUUID().toString()
                val copy = CmcdRequestConfig(requestConfig)
                val mode = requestConfig.options.mode
                var transmissionMode = 0
                // Mode 0 stays 0 and mode 1 becomes 1. Any other mode is logged and falls back to
                // 0, which the log message names MODE_REQUEST_HEADER.
                if (mode != 0) {
                    if (mode != 1) {
                        DebugLog.e("CMCDConfig", "Unsupported mode: $mode, fallback on MODE_REQUEST_HEADER")
                    } else {
                        transmissionMode = 1
                    }
                }
                return CmcdSettings(sessionId, mediaItem.mediaId, copy, transmissionMode)
            }
            else -> return (target as CmcdConfigurationFactory).createCmcdConfiguration(mediaItem)
        }
    }

    /**
     * Creates one PlainTrackCandidate per track, pairing track i with formatSupport[i], so
     * formatSupport needs at least trackGroup.length entries.
     */
    override fun createCandidates(rendererIndex: Int, trackGroup: TrackSet, formatSupport: IntArray): ImmutableList<Any> {
        val builder = ImmutableList.builder<Any>()
        for (trackIndex in 0 until trackGroup.length) {
            val support = formatSupport[trackIndex]
            val parameters = target as SelectorParameters
            builder.add(PlainTrackCandidate(rendererIndex, trackGroup, trackIndex, parameters, support))
        }
        return builder.build()
    }

    /**
     * Returns the same target for every media item, and a null target means no DRM manager.
     */
    override fun getDrmManager(mediaItem: MediaEntry): DrmSessionManager? = target as DrmSessionManager?

    override fun createDataSource(): DataReader = target as RawResourceDataSource

    /**
     * Delivers one stored value to a player listener. Kinds 22 to 26 pick a specific callback; any
     * other kind reports target as new video dimensions.
     */
    override fun invoke(listener: PlayerListener) {
        when (kind) {
            22 -> listener.onMediaDetailsChanged(target as MediaDetails?)
            23 -> listener.onAudioSettingsChanged(target as AudioSettings?)
            24 -> listener.onCues(target as CueBatch?)
            // Kind 25 reads the details from the controller's player when the event is delivered,
            // not from a value captured earlier.
            25 -> listener.onMediaDetailsChanged((target as PlayerController).player.mediaDetails)
            26 -> listener.onPlaybackSettingsChanged(target as PlaybackSettings?)
            else -> listener.onVideoSizeChanged(target as VideoDimensions?)
        }
    }

    /**
     * Settles the geolocation and web media-resource requests held by a WebPermissionHandler from
     * one permission result, then asks again for any permissions still pending.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ): Boolean {
        val handler = target as WebPermissionHandler
        var result = false
        // The in-flight flag is cleared before any callback runs and before any follow-up request
        // is made.
        handler.permissionRequestInFlight = false
        var resourcesAnswered = false
        for (index in permissions.indices) {
            val permission = permissions[index]
            // Any result other than PERMISSION_GRANTED counts as denied.
            val granted = grantResults[index] == PackageManager.PERMISSION_GRANTED
            // Geolocation is answered only when both a callback and an origin are stored. Both are
            // then cleared so the answer is sent once, and the last argument is always false.
            if (permission == "android.permission.ACCESS_FINE_LOCATION") {
                val callback = handler.geolocationCallback
                if (callback != null) {
                    val origin = handler.geolocationOrigin
                    if (origin != null) {
                        if (granted) {
                            callback.invoke(origin, true, false)
                        } else {
                            callback.invoke(origin, false, false)
                        }
                        handler.geolocationCallback = null
                        handler.geolocationOrigin = null
                    }
                }
            }
            // Audio, camera and protected-media results add their webkit resource only when
            // granted, but any answer, granted or denied, marks the resource request as answered.
            if (permission == "android.permission.RECORD_AUDIO") {
                if (granted) {
                    handler.grantedResources?.add("android.webkit.resource.AUDIO_CAPTURE")
                }
                resourcesAnswered = true
            }
            if (permission == "android.permission.CAMERA") {
                if (granted) {
                    handler.grantedResources?.add("android.webkit.resource.VIDEO_CAPTURE")
                }
                resourcesAnswered = true
            }
            if (permission == "android.webkit.resource.PROTECTED_MEDIA_ID") {
                if (granted) {
                    handler.grantedResources?.add("android.webkit.resource.PROTECTED_MEDIA_ID")
                }
                resourcesAnswered = true
            }
        }
        // Grants whatever was collected, possibly an empty array when everything was denied, then
        // clears the request and the list. If the list is null, the request stays pending.
        if (resourcesAnswered) {
            val request = handler.permissionRequest
            if (request != null) {
                val grantedResources = handler.grantedResources
                if (grantedResources != null) {
                    request.grant(grantedResources.toTypedArray())
                    handler.permissionRequest = null
                    handler.grantedResources = null
                }
            }
        }
        // Returns true only when nothing is pending; otherwise it starts another request and
        // returns false.
        val pending = handler.pendingPermissions
        if (!pending.isEmpty()) {
            handler.requestPermissions(pending)
        } else {
            result = true
        }
        return result
    }

    /**
     * Finds the active ICE candidate pair in a WebRTC stats report and tells the PeerManager
     * whether the connection runs through a relay.
     */
    override fun onStatsDelivered(report: RTCStatsReport) {
        val session = target as PeerManager
        val statsMap = report.statsMap
        var selectedPair: RTCStats? = null
        for (stats in statsMap.values) {
            // Among candidate pairs, the first one flagged selected or nominated wins, so when
            // several qualify the map's iteration order decides.
            if (stats.type != "candidate-pair") {
                continue
            }
            if ((stats.members["selected"] as? Boolean) == true) {
                selectedPair = stats
                break
            }
            if ((stats.members["nominated"] as? Boolean) == true) {
                selectedPair = stats
                break
            }
        }
        // Fall back to the pair the transport reports as selected
        if (selectedPair == null) {
            var transport: RTCStats? = null
            for (stats in statsMap.values) {
                if (stats.type == "transport") {
                    transport = stats
                    break
                }
            }
            // When no transport entry or pair id exists, selectedPair stays null and nothing is
            // reported.
            val pairId = transport?.members?.get("selectedCandidatePairId") as? String
            selectedPair = if (pairId != null) statsMap[pairId] else null
        }
        val localId = selectedPair?.members?.get("localCandidateId") as? String
        // Each candidate id is looked up in the same stats map to read that candidate's
        // candidateType.
        val localType = if (localId != null) statsMap[localId]?.members?.get("candidateType") as? String else null
        val remoteId = selectedPair?.members?.get("remoteCandidateId") as? String
        val remoteType = if (remoteId != null) statsMap[remoteId]?.members?.get("candidateType") as? String else null
        // Reports only when at least one side's type is known. For example, a local "host" with a
        // remote "relay" reports true.
        if (localType != null || remoteType != null) {
            val relayed = localType == "relay" || remoteType == "relay"
            session.relayListener.invoke(relayed)
        }
    }

    /**
     * Matches exactly the cache keys that contain the captured Uri.
     */
    override fun apply(key: CacheKey): Boolean = key.containsUri(target as Uri)
}
