/*
 * Carries out one of many deferred actions chosen by kind: font and media callbacks, React Native
 * context creation and setup, an install referrer connection, WebRTC events forwarded to
 * JavaScript, and steps of a sequential executor. Kinds 5 and 6 form a chain: kind 5 builds the
 * React context and queues a kind-6 instance to set it up. The secondary constructor builds kind
 * 7. A wrong target or argument type throws ClassCastException when run, and any kind outside 0 to
 * 28 is treated as an executor step.
 */
package app.task

import app.bridge.ForwardingAdapter
import app.bridge.ProgressivePeriod

import app.tasks.TaskRunnable
import app.tasks.VideoEventDispatcher

import analytics.StringPayloadEvent

import media.VideoDimensions

import executor.SequentialExecutor

import extractor.SeekIndex
import extractor.UnseekableIndex

import playback.PlaybackComponentListener

import com.facebook.react.ReactInstanceManager

import referrer.InstallReferrerHelper
import referrer.InstallReferrerHolder

import setup.ContextInitParams

import host.InstanceListener

import video.GlVideoSurface

import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Log
import android.view.Surface
import android.view.View
import android.view.ViewParent
import androidx.core.content.res.ResourcesCompat

import com.facebook.imagepipeline.core.PriorityThreadFactory
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.bridge.JavaScriptExecutorFactory
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMarker
import com.facebook.react.bridge.ReactMarkerConstants
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.queue.MessageQueueThreadImpl
import com.facebook.react.common.LifecycleState
import com.facebook.react.common.futures.SimpleSettableFuture
import com.facebook.react.fabric.FabricUIManager
import com.facebook.react.fabric.mounting.SurfaceMountingManager
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.gardalor.WebRTCModule.WebRTCModule
import com.gardalor.WebRTCModule.CameraCaptureController
import com.gardalor.WebRTCModule.DataChannelWrapper
import com.gardalor.WebRTCModule.PeerConnectionObserver
import com.gardalor.WebRTCModule.VideoTrackCallback
import com.swmansion.reanimated.ReanimatedModule
import com.swmansion.reanimated.layoutReanimation.SharedTransitionManager

import java.io.File
import java.lang.reflect.Proxy
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList

import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver
import org.webrtc.SessionDescription
import org.webrtc.VideoTrack

/**
 * target and argument are untyped and cast per kind; only kind 27 accepts null for them, while
 * every other branch casts to a non-null type.
 */
class MultiTaskRunnable(
    val target: Any?,
    val kind: Int,
    val argument: Any?
) : Runnable {

    // The context parameter is not used.
    constructor(
        manager: ReactInstanceManager,
        listeners: Array<InstanceListener?>,
        context: BridgeReactContext
    ) : this(manager, 7, listeners)

    override fun run() {
        when (kind) {
            0 -> (target as ResourcesCompat.FontCallback).onFontRetrieved(argument as Typeface)
            1 -> {
                val period = target as ProgressivePeriod
                val headers = period.headers
                val seekIndex = argument as SeekIndex

                // When headers is null the supplied index is kept; otherwise the period gets an
                // unseekable index carrying the sentinel -9223372036854775807.
                period.seekIndex = if (headers == null) seekIndex else UnseekableIndex(-9223372036854775807L)

                val durationUs = seekIndex.durationUs()
                period.durationUs = durationUs

                // Live needs both an unknown length and the sentinel duration. For example,
                // lengthKnown false with that sentinel gives isLive true and dataType 7, and any
                // other combination gives dataType 1.
                val isLiveStream = !period.lengthKnown && seekIndex.durationUs() == -9223372036854775807L
                period.isLive = isLiveStream

                val dataType = if (isLiveStream) 7 else 1
                period.dataType = dataType
                // Before preparation is done, maybeFinishPrepare is given the chance to complete
                // it. Afterwards the listener instead gets the refreshed duration, seekability and
                // live flag.
                if (period.prepared) {
                    val durationUs = period.durationUs
                    val isSeekable = seekIndex.isSeekable()
                    period.listener.onSourceInfoRefreshed(durationUs, isSeekable, period.isLive)
                } else {
                    period.maybeFinishPrepare()
                }
            }
            2 -> {
                val dispatcher = target as VideoEventDispatcher
                val engine = dispatcher.componentListener.engine
                val videoDimensions = argument as VideoDimensions
                // The dimensions are stored on the engine before the event goes out, so the
                // engine's value already matches what the event carries.
                engine.videoDimensions = videoDimensions
                engine.listeners.sendEvent(25, ForwardingAdapter(27, videoDimensions))
            }
            3 -> {
                val dispatcher = target as VideoEventDispatcher
                val collector = dispatcher.componentListener.engine.analytics
                // One event time is generated and used both as the dispatch time and inside the
                // payload, so the two agree.
                val eventTime = collector.generateEventTime()
                collector.dispatchEvent(eventTime, 1019, StringPayloadEvent(eventTime, argument as String, 1))
            }
            4 -> {
                val videoSurface = target as GlVideoSurface

                val prevSurfaceTexture = videoSurface.surfaceTexture
                val prevSurface = videoSurface.surface

                val surfaceTexture = argument as SurfaceTexture
                // A new Surface wraps the incoming texture, and both fields are replaced together
                // before any listener is told.
                val surface = Surface(surfaceTexture)

                videoSurface.surfaceTexture = surfaceTexture
                videoSurface.surface = surface

                @Suppress("UNCHECKED_CAST")
                val playerSurfaceListeners =
                    videoSurface.surfaceListeners as CopyOnWriteArrayList<PlaybackComponentListener>

                // Each listener's engine is switched to the new surface. Because the list is
                // copy-on-write, this loop iterates a snapshot that concurrent additions or
                // removals do not disturb.
                for (listener in playerSurfaceListeners) {
                    listener.engine.setVideoSurface(surface)
                }

                // Release the previous texture and surface after the listeners switched
                prevSurfaceTexture?.release()
                prevSurface?.release()
            }
            5 -> {
                val manager = target as ReactInstanceManager
                val initParams = argument as ContextInitParams

                // Kind 5 runs on the thread that creates the context. It ends that thread's
                // marker, waits out any destruction, builds the context, then hands setup to the
                // native modules queue and the UI thread.
                ReactMarker.logMarker(ReactMarkerConstants.REACT_CONTEXT_THREAD_END)

                // Wait while destruction is in progress
                synchronized(manager.hasStartedDestroying as Any) {
                    // The flag is rechecked after each wakeup, and an interrupt is swallowed, so
                    // waiting just resumes until the flag is false.
                    while (manager.hasStartedDestroying) {
                        try {
                            (manager.hasStartedDestroying as java.lang.Object).wait()
                        } catch (e: InterruptedException) {
                        }
                    }
                }

                // Set before creation begins and reset to false only if creation throws.
                manager.hasStartedCreatingContext = true

                val reactContext = try {
                    // Raises this thread's priority for the VM start and bundle load below; on
                    // Android a more negative value means a higher priority.
                    Process.setThreadPriority(-4)
                    ReactMarker.logMarker(ReactMarkerConstants.VM_INIT)

                    manager.createReactContext(
                        (initParams.executorFactory as JavaScriptExecutorFactory).create(),
                        initParams.bundleLoader as JSBundleLoader
                    )
                } catch (e: Exception) {
                    // On failure the flag and thread reference are both reset, and the exception
                    // is handed to the dev support manager, so nothing propagates out of run.
                    manager.hasStartedCreatingContext = false
                    manager.createContextThread = null
                    manager.devSupportManager.handleException(e)
                    return
                }

                try {
                    // The thread reference is cleared as soon as a context exists, whether or not
                    // the scheduling below succeeds.
                    manager.createContextThread = null

                    ReactMarker.logMarker(ReactMarkerConstants.PRE_SETUP_REACT_CONTEXT_START)
                    // The setup runnable is built first but posted last: kind 6 goes onto the
                    // native modules queue before TaskRunnable 4 is posted to the UI thread.
                    val setupRunnable = TaskRunnable(4, manager)
                    reactContext.runOnNativeModulesQueueThread(
                        MultiTaskRunnable(manager, 6, reactContext)
                    )

                    UiThreadUtil.runOnUiThread(setupRunnable)
                } catch (e: Exception) {
                    manager.devSupportManager.handleException(e)
                }
            }
            6 -> {
                val reactContext = argument as BridgeReactContext
                // Setup errors go to the dev support manager instead of escaping into the native
                // modules queue.
                try {
                    (target as ReactInstanceManager).setupReactContext(reactContext)
                } catch (e: Exception) {
                    (target as ReactInstanceManager).devSupportManager.handleException(e)
                }
            }
            7 -> {
                val manager = target as ReactInstanceManager
                @Suppress("UNCHECKED_CAST")
                val listeners = argument as Array<InstanceListener?>
                // Holding the manager's lock keeps the resumed check and the move together with
                // respect to other code that synchronizes on the manager.
                synchronized(manager) {
                    if (manager.lifecycleState == LifecycleState.RESUMED) {
                        manager.moveToResumedState(true)
                    }
                }

                // Null slots are skipped. Each present listener posts a TaskRunnable 6 for the
                // index.bundle file in the code cache directory to the main thread, then removes
                // itself from the instance manager's context listeners.
                for (listener in listeners) {
                    if (listener != null) {
                        Log.d("START_DEBUG", "onReactContextInitialized")
                        val application = listener.application
                        val bundleFile = File(application.codeCacheDir, "index.bundle")
                        val mainHandler = Handler(Looper.getMainLooper())
                        mainHandler.post(TaskRunnable(6, bundleFile))
                        application.reactNativeHost.getReactInstanceManager().contextListeners.remove(listener)
                    }
                }
            }
            8 -> {
                val context = argument as Context
                val helper = target as InstallReferrerHelper

                try {
                    // The referrer client is reached only through reflection: the static
                    // newBuilder(Context) is invoked with a null receiver, then build() is called
                    // on the returned builder.
                    val builderClass = InstallReferrerHelper.referrerClientClass
                    val builderInstance = builderClass
                        .getMethod("newBuilder", Context::class.java)
                        .invoke(null, context)

                    helper.referrerClient = builderInstance.javaClass
                        .getMethod("build")
                        .invoke(builderInstance)

                    val listenerClass = InstallReferrerHelper.listenerClass
                    // A dynamic proxy implements the listener interface and routes every call on
                    // it to an InstallReferrerHolder bound to this helper.
                    val callback = Proxy.newProxyInstance(
                        listenerClass.classLoader,
                        arrayOf(listenerClass),
                        InstallReferrerHolder(helper)
                    )

                    helper.listenerProxy = callback

                    builderClass
                        .getMethod("startConnection", listenerClass)
                        .invoke(helper.referrerClient, helper.listenerProxy)
                } catch (e: Exception) {
                    // Any reflective failure, such as a missing class or method or an exception
                    // thrown inside an invoked method, is printed to standard error and swallowed.
                    // Fields set before the failure stay set.
                    val err = System.err
                    err.println("RNInstallReferrerClient exception. getInstallReferrer will be unavailable: " + e.message)
                    e.printStackTrace(err)
                }
            }
            9 -> {
                val activity = target as androidx.fragment.app.t_2
                val dispatcher = argument as androidx.activity.OnBackPressedDispatcher

                androidx.activity.n_2.z
                val callback = androidx.activity.BackInvokedDispatcherObserver(dispatcher, activity)
                activity.i.a(callback)
            }
            10 -> {
                (target as PriorityThreadFactory).newThread(argument as Runnable).run()
            }
            11 -> {
                @Suppress("UNCHECKED_CAST")
                MessageQueueThreadImpl.c(
                    target as SimpleSettableFuture<Any?>,
                    argument as Callable<Any?>
                )
            }
            12 -> {
                SurfaceMountingManager.b(target as SurfaceMountingManager, argument as View)
            }
            13 -> {
                val capturer = target as CameraCaptureController
                val constraints = argument as ReadableMap

                // The whole constraint map is kept, and width, height and frameRate are copied out
                // of it into the capture targets.
                capturer.constraints = constraints

                capturer.targetWidth = constraints.getInt("width")
                capturer.targetHeight = constraints.getInt("height")
                capturer.targetFps = constraints.getInt("frameRate")
            }

            14 -> {
                val observer = target as PeerConnectionObserver
                val receiver = argument as RtpReceiver

                // The event carries only the connection id and the receiver's id.
                val params = Arguments.createMap()
                params.putInt("pcId", observer.id)
                params.putString("receiverId", receiver.id())
                observer.webRTCModule.sendEvent("peerConnectionOnRemoveTrack", params)
            }

            15 -> {
                val observer = target as PeerConnectionObserver
                // A fresh random tag identifies this channel to JavaScript and keys it in
                // observer.dataChannels.
                val reactTag = UUID.randomUUID().toString()
                val dataChannel = argument as DataChannel

                // The wrapper is stored under the tag and registered as the channel's observer
                // before JavaScript hears of the channel, so channel events already have a wrapper
                // to reach.
                val dataChannelObserver = DataChannelWrapper(observer.webRTCModule, observer.id, reactTag, dataChannel)
                observer.dataChannels[reactTag] = dataChannelObserver

                dataChannel.registerObserver(dataChannelObserver)

                val dataChannelInfo = Arguments.createMap()
                dataChannelInfo.putInt("peerConnectionId", observer.id)
                dataChannelInfo.putString("reactTag", reactTag)
                dataChannelInfo.putString("label", dataChannel.label())
                dataChannelInfo.putInt("id", dataChannel.id())
                // The ordered, lifetime, retransmit, protocol and negotiated values are fixed
                // here; only label, id and ready state are read from the channel.
                dataChannelInfo.putBoolean("ordered", true)
                dataChannelInfo.putInt("maxPacketLifeTime", -1)
                dataChannelInfo.putInt("maxRetransmits", -1)
                dataChannelInfo.putString("protocol", "")
                dataChannelInfo.putBoolean("negotiated", false)
                dataChannelInfo.putString("readyState", DataChannelWrapper.dataChannelStateString(dataChannel.state()))

                val params = Arguments.createMap()
                params.putInt("pcId", observer.id)
                params.putMap("dataChannel", dataChannelInfo)
                observer.webRTCModule.sendEvent("peerConnectionDidOpenDataChannel", params)
            }

            16 -> {
                val observer = target as PeerConnectionObserver

                val params = Arguments.createMap()
                params.putInt("pcId", observer.id)

                val newState = argument as PeerConnection.IceConnectionState
                // Each state maps to the lower-case name JavaScript receives. Any other value
                // yields null, which is put into the map as a null string. The gathering,
                // connection and signaling kinds below follow the same pattern.
                val iceConnectionStateString: String? = when (newState) {
                    PeerConnection.IceConnectionState.NEW -> "new"
                    PeerConnection.IceConnectionState.CHECKING -> "checking"
                    PeerConnection.IceConnectionState.CONNECTED -> "connected"
                    PeerConnection.IceConnectionState.COMPLETED -> "completed"
                    PeerConnection.IceConnectionState.FAILED -> "failed"
                    PeerConnection.IceConnectionState.DISCONNECTED -> "disconnected"
                    PeerConnection.IceConnectionState.CLOSED -> "closed"
                    else -> null
                }

                params.putString("iceConnectionState", iceConnectionStateString)
                observer.webRTCModule.sendEvent("peerConnectionIceConnectionChanged", params)
            }

            17 -> {
                val observer = target as PeerConnectionObserver

                val params = Arguments.createMap()
                params.putInt("pcId", observer.id)

                val newState = argument as PeerConnection.IceGatheringState
                val iceGatheringStateString: String? = when (newState) {
                    PeerConnection.IceGatheringState.NEW -> "new"
                    PeerConnection.IceGatheringState.GATHERING -> "gathering"
                    PeerConnection.IceGatheringState.COMPLETE -> "complete"
                    else -> null
                }

                params.putString("iceGatheringState", iceGatheringStateString)

                // Only the complete state adds an sdp entry. It is an empty map when no local
                // description exists yet, so the key can be present without type or sdp.
                if (newState == PeerConnection.IceGatheringState.COMPLETE) {
                    val localDescription: SessionDescription? = observer.peerConnection.localDescription
                    val sdpParams = Arguments.createMap()
                    if (localDescription != null) {
                        sdpParams.putString("type", localDescription.type.canonicalForm())
                        sdpParams.putString("sdp", localDescription.description)
                    }
                    params.putMap("sdp", sdpParams)
                }

                observer.webRTCModule.sendEvent("peerConnectionIceGatheringChanged", params)
            }

            18 -> {
                val observer = target as PeerConnectionObserver

                val params = Arguments.createMap()
                params.putInt("pcId", observer.id)

                val newState = argument as PeerConnection.PeerConnectionState
                val peerConnectionStateString: String? = when (newState) {
                    PeerConnection.PeerConnectionState.NEW -> "new"
                    PeerConnection.PeerConnectionState.CONNECTING -> "connecting"
                    PeerConnection.PeerConnectionState.CONNECTED -> "connected"
                    PeerConnection.PeerConnectionState.DISCONNECTED -> "disconnected"
                    PeerConnection.PeerConnectionState.FAILED -> "failed"
                    PeerConnection.PeerConnectionState.CLOSED -> "closed"
                    else -> null
                }

                params.putString("connectionState", peerConnectionStateString)
                observer.webRTCModule.sendEvent("peerConnectionStateChanged", params)
            }

            19 -> {
                val observer = target as PeerConnectionObserver

                val params = Arguments.createMap()
                params.putInt("pcId", observer.id)

                val candidateParams = Arguments.createMap()
                val candidate = argument as IceCandidate
                candidateParams.putInt("sdpMLineIndex", candidate.sdpMLineIndex)
                candidateParams.putString("sdpMid", candidate.sdpMid)
                candidateParams.putString("candidate", candidate.sdp)
                params.putMap("candidate", candidateParams)

                // Every candidate event also carries the current local description, or an empty
                // map when none is set.
                val localDescription: SessionDescription? = observer.peerConnection.localDescription
                val sessionDescriptionParams = Arguments.createMap()
                if (localDescription != null) {
                    sessionDescriptionParams.putString("type", localDescription.type.canonicalForm())
                    sessionDescriptionParams.putString("sdp", localDescription.description)
                }
                params.putMap("sdp", sessionDescriptionParams)

                observer.webRTCModule.sendEvent("peerConnectionGotICECandidate", params)
            }

            20 -> {
                val observer = target as PeerConnectionObserver

                val params = Arguments.createMap()
                params.putInt("pcId", observer.id)

                val newState = argument as PeerConnection.SignalingState
                val signalingStateString: String? = when (newState) {
                    PeerConnection.SignalingState.STABLE -> "stable"
                    // Signaling states use hyphenated names, such as have-local-offer.
                    PeerConnection.SignalingState.HAVE_LOCAL_OFFER -> "have-local-offer"
                    PeerConnection.SignalingState.HAVE_LOCAL_PRANSWER -> "have-local-pranswer"
                    PeerConnection.SignalingState.HAVE_REMOTE_OFFER -> "have-remote-offer"
                    PeerConnection.SignalingState.HAVE_REMOTE_PRANSWER -> "have-remote-pranswer"
                    PeerConnection.SignalingState.CLOSED -> "closed"
                    else -> null
                }

                params.putString("signalingState", signalingStateString)
                observer.webRTCModule.sendEvent("peerConnectionSignalingStateChanged", params)
            }
            21 -> {
                val webrtcmodule = target as WebRTCModule
                val callback = argument as Callback
                WebRTCModule.C(webrtcmodule, callback)
            }
            22 -> {
                val sdpMap = Arguments.createMap()
                // Resolves null while no remote description is set.
                val remoteDescription: SessionDescription? =
                    (target as PeerConnection).remoteDescription
                if (remoteDescription == null) {
                    (argument as Promise).resolve(null)
                    return
                }
                // type uses the description type's canonical form, and sdp is the raw description
                // text.
                sdpMap.putString("type", remoteDescription.type.canonicalForm())
                sdpMap.putString("sdp", remoteDescription.description)
                (argument as Promise).resolve(sdpMap)
            }
            23 -> {
                (target as VideoTrackCallback).accept(argument as VideoTrack)
            }
            24 -> {
                ReanimatedModule.b(target as ReanimatedModule, argument as FabricUIManager)
            }
            25 -> {
                ReanimatedModule.c(target as ReanimatedModule, argument as ReactApplicationContext)
            }
            26 -> {
                SharedTransitionManager.a(
                    target as SharedTransitionManager,
                    argument as ViewParent
                )
            }
            27 -> {
                // Close and dispose the data channel and peer connection, ignoring failures
                val dc = target as DataChannel?
                if (dc != null) {
                    // Each call sits in its own try, so a throw from unregistering still lets
                    // close and dispose run. The channel is released before the connection, and
                    // either may be null on its own.
                    try {
                        dc.unregisterObserver()
                    } catch (_: Throwable) {
                    }
                    try {
                        dc.close()
                    } catch (_: Throwable) {
                    }
                    try {
                        dc.dispose()
                    } catch (_: Throwable) {
                    }
                }

                val pc = argument as PeerConnection?
                if (pc != null) {
                    try {
                        pc.close()
                    } catch (_: Throwable) {
                    }
                    try {
                        pc.dispose()
                    } catch (_: Throwable) {
                    }
                }
            }
            28 -> {
                val reactContext = target as ReactApplicationContext
                val request = argument as WritableMap

                // The request map is emitted unchanged through the device event emitter to
                // JavaScript listeners.
                reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                    .emit("PixelP2PVideoRequest", request)
            }
            else -> {
                val runnable = argument as Runnable
                val executor = target as SequentialExecutor

                // The finally makes the executor schedule its next task even when this one throws,
                // so a failing task does not stall the sequence; the exception still propagates
                // afterwards.
                try {
                    runnable.run()
                } finally {
                    executor.scheduleNext()
                }
            }
        }
    }
}
