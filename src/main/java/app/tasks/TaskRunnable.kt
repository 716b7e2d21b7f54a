/*
 * Performs one short action on target, chosen by the kind fixed at construction. run() casts
 * target to the type that kind expects and acts on it: counting down a task, tearing down a video
 * surface, re-measuring a view, loading emoji font metadata, sending process lifecycle events,
 * refreshing peer and signaling state, and more. The instance keeps no state of its own, and every
 * value read or written lives on target. If kind and target do not match, the cast throws
 * ClassCastException before anything else happens. Ordering across threads comes only from
 * target's own lock or counters, as in kinds 10, 12 and 27.
 */
package app.tasks

import android.graphics.Typeface
import android.os.Trace
import android.util.Log
import android.view.View
import androidx.activity.FullyDrawnReporter
import androidx.activity.ReportFullyDrawnExecutor
import androidx.core.graphics.TypefaceCompat
import androidx.core.graphics.TypefaceCompatUtil
import androidx.core.provider.FontsContractCompat
import androidx.fragment.app.FragmentInternals
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleState
import app.p2p.HlsP2pSession
import app.p2p.PeerManager
import app.p2p.SignalingClient
import com.bugsnag.android.AnrPlugin
import com.bugsnag.android.LaunchCrashTracker
import com.bugsnag.android.ndk.NativeBridge
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.queue.MessageQueueThreadImpl
import com.facebook.react.common.futures.SimpleSettableFuture
import com.facebook.react.fabric.mounting.SurfaceMountingManager
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.modules.debug.DevMenuModule
import com.facebook.react.modules.debug.DevSettingsModule
import com.facebook.react.uimanager.ViewManager
import com.pelvatec.pixel.player.FastImage.NativeFastImageModule
import com.reactnativecommunity.netinfo.NetworkCallbackConnectivityReceiver
import countdown.CountDownTask
import emoji.EmojiMetadataRepo
import emoji.FontMetadataLoader
import layout.SelfMeasuringView
import okhttp3.Call
import reactcore.InstanceManagerHolder
import reactcore.LockedTask
import referrer.InstallReferrerHelper
import referrer.InstallReferrerHolder
import video.GlVideoSurface
import java.io.File
import java.io.PrintStream
import java.util.ArrayList

/**
 * Runs one of several small tasks, picked by [kind], on [target].
 */
class TaskRunnable(val kind: Int, val target: Any?) : Runnable {

    /**
     * Holding the owner's lock makes run() go one call at a time with any other code that
     * also locks that object.
     */
    private fun runLocked() {
        // A target that is not a LockedTask fails here with ClassCastException, before any lock is
        // taken.
        val owner = target as LockedTask
        synchronized(owner.lock) {
            owner.run()
        }
    }

    /**
     * The suppression covers the unchecked cast of target to an ArrayList of view managers in kind
     * 19.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Any kind outside 0..28, including a negative one, falls to the else branch, which treats
        // target as a DevSettingsModule.
        when (kind) {
            0 -> {
                val counter = target as CountDownTask
                // The decremented count is stored before it is checked. Starting at count = 1 gives 0
                // and calls onZero once; starting at count = 0 stores -1 and throws "-1".
                val remaining = counter.count - 1
                counter.count = remaining
                if (remaining <= 0) {
                    if (remaining < 0) {
                        throw IllegalStateException(counter.count.toString())
                    }
                    counter.onZero.run()
                }
            }
            1 -> {
                // Each registered listener's engine has its video output cleared before the
                // surface and texture are released, so no engine keeps a released Surface as its
                // output. Listeners are visited only when a surface exists.
                val view = target as GlVideoSurface
                val surface = view.surface
                if (surface != null) {
                    for (listener in view.surfaceListeners) {
                        listener.engine.setVideoOutputInternal(null)
                    }
                }
                // The texture is released even when surface is null. Both fields are then nulled,
                // so a second run finds nothing to release and does nothing.
                val texture = view.surfaceTexture
                if (texture != null) {
                    texture.release()
                }
                if (surface != null) {
                    surface.release()
                }
                view.surfaceTexture = null
                view.surface = null
            }
            2 -> {
                // EXACTLY specs at the current width and height, with layout at the current
                // bounds, re-run measure and layout without moving or resizing the view. For
                // example, a 300x200 view at (10, 20) stays 300x200 at (10, 20).
                val view: View = target as SelfMeasuringView
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.EXACTLY)
                )
                view.layout(view.left, view.top, view.right, view.bottom)
            }
            3 -> (target as NativeBridge).refreshSymbolTable()
            4 -> {
                val manager = target as ReactInstanceManager
                // A pending value is passed to m once and then cleared, so repeated runs do
                // nothing until c is set again.
                val pending = manager.c
                if (pending != null) {
                    manager.m(pending)
                    manager.c = null
                }
            }
            5 -> {
                // Nothing happens when the held instance manager is gone.
                val manager = (target as InstanceManagerHolder).instanceManager.get() as ReactInstanceManager?
                if (manager != null) {
                    manager.i.handleReloadJS()
                }
            }
            6 -> {
                val file = target as File
                // Any Throwable from exists() or delete() is logged and swallowed, so this branch
                // never makes run() throw.
                try {
                    if (file.exists()) {
                        Log.d("START_DEBUG", "removeu arquivo criptografado: " + file.absolutePath)
                        file.delete()
                    }
                } catch (e: Throwable) {
                    Log.e("START_DEBUG", "Erro ao deletar arquivo: " + e.message)
                }
            }
            7 -> {
                val client = (target as InstallReferrerHolder).a
                try {
                    Log.d("InstallReferrerState", "OK")
                    // The referrer client and its details object are reached only through
                    // reflection on classes held by InstallReferrerHelper. A missing method or a
                    // failing call throws, and the catch below prints it to System.err.
                    val clientClass = InstallReferrerHelper.referrerClientClass
                    val details = clientClass.getMethod("getInstallReferrer").invoke(client.referrerClient)
                    val referrer = InstallReferrerHelper.detailsClass.getMethod("getInstallReferrer").invoke(details) as String?
                    val editor = client.a.edit()
                    // The referrer string is saved under the key installReferrer even when it is
                    // null.
                    editor.putString("installReferrer", referrer)
                    editor.apply()
                    // endConnection is invoked only after the save succeeds; if an earlier step
                    // throws, this call is skipped.
                    clientClass.getMethod("endConnection").invoke(client.referrerClient)
                } catch (e: Exception) {
                    val err: PrintStream = System.err
                    err.println(
                        "RNInstallReferrerClient exception. getInstallReferrer will be unavailable: " + e.message
                    )
                    e.printStackTrace(err)
                }
            }
            8 -> {
                val executor = target as ReportFullyDrawnExecutor
                // The pending runnable runs once and is then cleared. If it throws, the field
                // still holds it.
                val pending = executor.runnable
                if (pending != null) {
                    pending.run()
                    executor.runnable = null
                }
            }
            9 -> FullyDrawnReporter.runReport(target as FullyDrawnReporter)
            10 -> {
                val loader = target as FontMetadataLoader
                // Nothing is loaded when the callback is already null under the lock.
                synchronized(loader.lock) {
                    if (loader.callback == null) {
                        return
                    }
                }
                try {
                    // retrieveFontInfo runs outside the lock, so the callback can be cleared while
                    // fonts are fetched. The second check under the lock further down handles that
                    // case.
                    val fontInfo = loader.retrieveFontInfo()
                    val resultCode = fontInfo.resultCode
                    // Every result but OK, an unavailable font included, ends in the RuntimeException
                    // and reaches the callback's onFailed through the catch below.
                    if (resultCode == FontsContractCompat.Columns.RESULT_CODE_FONT_UNAVAILABLE) {
                        synchronized(loader.lock) {}
                    }
                    if (resultCode != FontsContractCompat.Columns.RESULT_CODE_OK) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    val metadataRepo = try {
                        // The trace sections nest: the inner MetadataRepo.create section ends in
                        // its own finally before this outer one ends. That keeps begin and end
                        // calls paired even when create or the typeface steps throw.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface = TypefaceCompat.createFromFontInfo(loader.context, null, arrayOf(fontInfo), Typeface.NORMAL)
                        val buffer = TypefaceCompatUtil.mmap(loader.context, null, fontInfo.uri)
                        // Both a Typeface and a memory-mapped buffer of the same font are
                        // required. If either is null, the RuntimeException reaches onFailed
                        // through the outer catch.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            EmojiMetadataRepo.create(typeface, buffer)
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // The callback is read again under the lock, and the result is dropped if it has
                    // become null. cleanUp() runs after success and after failure.
                    synchronized(loader.lock) {
                        val callback = loader.callback
                        if (callback != null) {
                            callback.onLoaded(metadataRepo)
                        }
                    }
                    loader.cleanUp()
                } catch (e: Throwable) {
                    synchronized(loader.lock) {
                        val callback = loader.callback
                        if (callback != null) {
                            callback.onFailed(e)
                        }
                    }
                    loader.cleanUp()
                }
            }
            11 -> {
                val fragment = target as FragmentInternals
                // The saved registry state is restored into the view lifecycle owner's controller
                // and then cleared, so it is applied once.
                val viewOwner = fragment.viewLifecycleOwner
                val state = fragment.savedViewRegistryState
                viewOwner.savedStateRegistryController.performRestore(state)
                fragment.savedViewRegistryState = null
            }
            12 -> {
                val owner = target as ProcessLifecycleState
                // resumedCounter is read once, while startedCounter is read at its check. With
                // both at 0, one run sends ON_PAUSE and then ON_STOP. With resumedCounter 1 and
                // startedCounter 0, nothing is sent unless an earlier run already set pauseSent.
                val resumedCount = owner.resumedCounter
                val registry = owner.registry
                // ON_STOP needs pauseSent, which is set here or by an earlier run, so a stop always
                // follows a pause.
                if (resumedCount == 0) {
                    owner.pauseSent = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    owner.stopSent = true
                }
            }
            13 -> AnrPlugin.enableAnrReporting(target as AnrPlugin)
            14 -> (target as LaunchCrashTracker).markLaunchCompleted()
            15 -> (target as Call).cancel()
            16 -> MessageQueueThreadImpl.b(target as SimpleSettableFuture<*>)
            17 -> MessageQueueThreadImpl.a(target as MessageQueueThreadImpl)
            18 -> SurfaceMountingManager.a(target as SurfaceMountingManager)
            19 -> {
                // invalidate() is called on each manager in list order; an empty list does
                // nothing.
                for (viewManager in target as ArrayList<ViewManager<*, *>>) {
                    viewManager.invalidate()
                }
            }
            20 -> NativeFastImageModule.runPreloadDrain(target as NativeFastImageModule)
            21 -> {
                val observer = target as com.gardalor.WebRTCModule.PeerConnectionObserver
                // The event carries only the connection id, under the key pcId.
                val map: WritableMap = Arguments.createMap()
                map.putInt("pcId", observer.id)
                observer.webRTCModule.sendEvent("peerConnectionOnRenegotiationNeeded", map)
            }
            22 -> {
                val peerManager = target as PeerManager
                // The swarm is re-announced only while the manager is open, joined and has no
                // peers. A closed manager, or one that still holds a peer, is left alone.
                if (!peerManager.closed && peerManager.joined && peerManager.peers.isEmpty()) {
                    val message = "peer map empty; re-announcing to the swarm contentId=" + peerManager.contentId
                    Log.d("PeldeRia", message)
                    peerManager.announce()
                }
            }
            23 -> {
                val session = target as HlsP2pSession
                // fetchTurnServers() runs on the calling thread before anything is changed. An
                // empty server list leaves the ICE servers as they are.
                val turnServers = session.fetchTurnServers()
                if (turnServers.servers.isNotEmpty()) {
                    val message = "refreshed TURN credentials shardId=" + session.shardId
                    Log.d("PeldeRia", message)
                    val peerManager = session.peerManager
                    if (peerManager != null) {
                        // The new list is rebuilt from the session's base iceServers followed by
                        // the fetched servers, so the peer manager's previous list is replaced,
                        // not extended. For example, 2 base servers and 3 fetched servers give 5.
                        peerManager.iceServers = session.iceServers + turnServers.servers
                    }
                }
            }
            24 -> {
                val client = target as SignalingClient
                if (!client.closed) {
                    // connect is called with null, and only while the client is not closed.
                    client.connect(null)
                }
            }
            25 -> {
                val receiver = target as NetworkCallbackConnectivityReceiver
                try {
                    // On SecurityException, the old capabilities stay and updateAndSend() is not called.
                    receiver.networkCapabilities = receiver.connectivityManager.getNetworkCapabilities(receiver.network)
                    receiver.updateAndSend()
                } catch (e: SecurityException) {
                }
            }
            26 -> (target as DefaultHardwareBackBtnHandler).invokeDefaultOnBackPressed()
            27 -> runLocked()
            28 -> (target as DevMenuModule).show()
            else -> (target as DevSettingsModule).reload()
        }
    }
}
