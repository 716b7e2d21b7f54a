package app.tasks

import H0.i_2
import android.os.Trace
import android.util.Log
import android.view.View
import app.p2p.HlsP2pSession
import app.p2p.PeerManager
import app.p2p.SignalingClient
import com.bugsnag.android.AnrPlugin
import com.bugsnag.android.LaunchCrashTracker
import com.bugsnag.android.ndk.NativeBridge
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.queue.MessageQueueThreadImpl
import com.facebook.react.common.futures.SimpleSettableFuture
import com.facebook.react.fabric.mounting.SurfaceMountingManager
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.modules.debug.DevMenuModule
import com.facebook.react.modules.debug.DevSettingsModule
import com.facebook.react.uimanager.ViewManager
import com.pelvatec.pixel.player.FastImage.NativeFastImageModule
import okhttp3.Call
import java.io.File
import java.io.PrintStream
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Runs one of several small tasks, picked by [kind], on [target].
 */
class TaskRunnable(val kind: Int, val target: Any?) : Runnable {

    /**
     * Holding the monitor of owner.b makes c() run one call at a time with any other code that
     * also locks that object.
     */
    private fun runLocked() {
        val owner = target as i3.l_2
        synchronized(owner.b) {
            owner.c()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Each kind expects its own type of target, and any other type throws ClassCastException.
        // Every kind outside 0..28, including negative ones, runs the DevSettingsModule branch.
        when (kind) {
            0 -> {
                val counter = target as i_2
                // The decremented count is stored before it is checked. Starting at k = 1 gives 0
                // and calls c.a() once; starting at k = 0 stores -1 and throws "-1".
                val remaining = counter.k - 1
                counter.k = remaining
                if (remaining <= 0) {
                    if (remaining < 0) {
                        throw IllegalStateException(counter.k.toString())
                    }
                    counter.c.a()
                }
            }
            1 -> {
                val view = target as I0.l_2
                val surface = view.p
                if (surface != null) {
                    // Listeners are told only when a surface exists, and are told before the
                    // texture and surface are released.
                    for (listener in view.i as CopyOnWriteArrayList<n0.x_2>) {
                        listener.i.P(null)
                    }
                }
                val texture = view.o
                if (texture != null) {
                    texture.release()
                }
                if (surface != null) {
                    surface.release()
                }
                // Clearing both fields makes a repeat run find nulls and release nothing twice.
                view.o = null
                view.p = null
            }
            2 -> {
                val view: View = target as M1.e_2
                // The view is measured and laid out again at its current size and position, which
                // forces a pass without resizing it.
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.EXACTLY)
                )
                view.layout(view.left, view.top, view.right, view.bottom)
            }
            3 -> (target as NativeBridge).refreshSymbolTable()
            4 -> {
                val manager = target as P2.q_2
                val pending = manager.c
                if (pending != null) {
                    manager.m(pending)
                    // c is cleared after m() so a pending value is handled once. If m() throws, c
                    // stays set.
                    manager.c = null
                }
            }
            5 -> {
                // Nothing happens when a.get() returns null.
                val manager = (target as P2.p_2).a.get() as P2.q_2?
                if (manager != null) {
                    manager.i.handleReloadJS()
                }
            }
            6 -> {
                val file = target as File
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
                val client = (target as V4.b_2).a
                try {
                    Log.d("InstallReferrerState", "OK")
                    // The referrer is read through reflection. Any failure prints to System.err
                    // and skips both the save and endConnection. A null referrer is still written.
                    val clientClass = V4.c_2.f
                    val details = clientClass.getMethod("getInstallReferrer").invoke(client.b)
                    val referrer = V4.c_2.h.getMethod("getInstallReferrer").invoke(details) as String?
                    val editor = client.a.edit()
                    editor.putString("installReferrer", referrer)
                    editor.apply()
                    clientClass.getMethod("endConnection").invoke(client.b)
                } catch (e: Exception) {
                    val err: PrintStream = System.err
                    err.println(
                        "RNInstallReferrerClient exception. getInstallReferrer will be unavailable: " + e.message
                    )
                    e.printStackTrace(err)
                }
            }
            8 -> {
                val activity = target as androidx.activity.k_2
                val pending = activity.j
                if (pending != null) {
                    pending.run()
                    activity.j = null
                }
            }
            9 -> androidx.activity.o_2.b(target as androidx.activity.o_2)
            10 -> {
                val loader = target as androidx.emoji2.text.p_2
                // The task returns without loading anything when p is already null under lock l.
                synchronized(loader.l) {
                    if (loader.p == null) {
                        return
                    }
                }
                try {
                    val fontInfo = loader.c()
                    val resultCode = fontInfo.e
                    // Every nonzero result, 2 included, ends in the RuntimeException and reaches
                    // the callback's D through the catch below.
                    if (resultCode == 2) {
                        synchronized(loader.l) {}
                    }
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    // Each finally closes one of the two nested trace sections, so both are ended
                    // even when opening the file throws.
                    val metadataRepo = try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface = B.f_2.a.i(loader.i, arrayOf(fontInfo), 0)
                        val buffer = c4.a_2.E(loader.i, fontInfo.a)
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            B0.k_2(typeface, com.facebook.react.uimanager.G_2.P(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // p is read again under l, and the result is dropped if p has become null. b()
                    // runs after success and after failure.
                    synchronized(loader.l) {
                        val callback = loader.p
                        if (callback != null) {
                            callback.E(metadataRepo)
                        }
                    }
                    loader.b()
                } catch (e: Throwable) {
                    synchronized(loader.l) {
                        val callback = loader.p
                        if (callback != null) {
                            callback.D(e)
                        }
                    }
                    loader.b()
                }
            }
            11 -> {
                val fragment = target as androidx.fragment.app.q_2
                val manager = fragment.W
                val state = fragment.l
                // The saved state is handed over once and then dropped.
                manager.m.e(state)
                fragment.l = null
            }
            12 -> {
                val owner = target as androidx.lifecycle.D_2
                val resumedCount = owner.j
                val registry = owner.n
                // ON_STOP needs k, which is set here or by an earlier run, so a stop always
                // follows a pause.
                if (resumedCount == 0) {
                    owner.k = true
                    registry.d(androidx.lifecycle.m_2.ON_PAUSE)
                }
                if (owner.i == 0 && owner.k) {
                    registry.d(androidx.lifecycle.m_2.ON_STOP)
                    owner.l = true
                }
            }
            13 -> AnrPlugin.a(target as AnrPlugin)
            14 -> LaunchCrashTracker.a(target as LaunchCrashTracker)
            15 -> (target as Call).cancel()
            16 -> MessageQueueThreadImpl.b(target as SimpleSettableFuture<*>)
            17 -> MessageQueueThreadImpl.a(target as MessageQueueThreadImpl)
            18 -> SurfaceMountingManager.a(target as SurfaceMountingManager)
            19 -> {
                for (viewManager in target as ArrayList<ViewManager<*, *>>) {
                    viewManager.invalidate()
                }
            }
            20 -> NativeFastImageModule.releaseTS(target as NativeFastImageModule)
            21 -> {
                val observer = target as com.gardalor.WebRTCModule.PeerConnectionObserver
                val map: WritableMap = Arguments.createMap()
                map.putInt("pcId", observer.id)
                observer.webRTCModule.sendEvent("peerConnectionOnRenegotiationNeeded", map)
            }
            22 -> {
                val peerManager = target as PeerManager
                // The swarm is re-announced only while the manager is running and joined but has
                // no peers.
                if (!peerManager.closed && peerManager.joined && peerManager.peers.isEmpty()) {
                    val message = "peer map empty; re-announcing to the swarm contentId=" + peerManager.contentId
                    Log.d("PeldeRia", message)
                    peerManager.announce()
                }
            }
            23 -> {
                val session = target as HlsP2pSession
                val turnServers = session.fetchTurnServers()
                if (turnServers.servers.isNotEmpty()) {
                    val message = "refreshed TURN credentials shardId=" + session.shardId
                    Log.d("PeldeRia", message)
                    val peerManager = session.peerManager
                    if (peerManager != null) {
                        // The list is rebuilt from session.iceServers each time, so refreshes do
                        // not pile up. For example, 2 base servers plus 3 TURN servers give 5 on
                        // every refresh. An empty fetch keeps the current list.
                        peerManager.iceServers = session.iceServers + turnServers.servers
                    }
                }
            }
            24 -> {
                val client = target as SignalingClient
                if (!client.closed) {
                    client.connect(null)
                }
            }
            25 -> {
                val receiver = target as e5.d
                try {
                    // On SecurityException, l keeps its old value and e() is not called.
                    receiver.l = receiver.a.getNetworkCapabilities(receiver.k)
                    receiver.e()
                } catch (e: SecurityException) {
                }
            }
            26 -> (target as i3.a_2).invokeDefaultOnBackPressed()
            27 -> runLocked()
            28 -> DevMenuModule.a(target as DevMenuModule)
            else -> DevSettingsModule.b(target as DevSettingsModule)
        }
    }
}
