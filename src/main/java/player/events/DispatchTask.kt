/*
 * Runnable that keeps two untyped slots and an int, and on run casts them according to taskKind to
 * call one handler: a module callback, a JS key-down event, listener fan-out, an event sink, a DRM
 * listener, event emission or a toast. Every case casts without checks, so whoever builds the task
 * must pair taskKind with matching object types or run throws ClassCastException.
 */
package player.events

import analytics.EventSink
import android.util.Pair
import app.bridge.BridgeValue
import com.brentvatne.react.VideoManagerModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.modules.toast.ToastModule
import com.gardalor.WebRTCModule.WebRTCModule
import components.ComponentHolder
import drm.DrmListener
import drm.SourceRecord
import playback.PlayerHolder
import tasks.EventHolder
import util.ListenerEvent
import util.ListenerHolder
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Runnable that performs one of several deferred calls, chosen by
 * [taskKind], with [actionOrLink], [targetKey] and [payload].
 */
class DispatchTask(
    val actionOrLink: Any?,
    val targetKey: Int,
    val payload: Any?,
    val taskKind: Int,
) : Runnable {
    /**
     * Same fields with payload and targetKey swapped in the parameter list, so callers may pass
     * the int key third instead of second.
     */
    constructor(
        actionOrLink: Any?,
        payload: Any?,
        targetKey: Int,
        taskKind: Int,
    ) : this(actionOrLink, targetKey, payload, taskKind)

    override fun run() {
        when (taskKind) {
            0 -> {
                VideoManagerModule.a(
                    actionOrLink as VideoManagerModule,
                    targetKey,
                    payload as Function1<Any?, Unit>,
                )
            }
            1 -> {
                // This cast sits outside the try, so a payload of the wrong type still throws;
                // only failures while getting the emitter or emitting are caught.
                val reactContext = payload as ReactContext
                // Sends "onKeyDown" with targetKey as the event data; any exception is dropped so
                // a missing JS module does not end the runnable.
                try {
                    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                        .emit(
                            "onKeyDown",
                            targetKey,
                        )
                } catch (e: Exception) {
                }
            }
            2 -> WebRTCModule.b(actionOrLink as WebRTCModule, targetKey, payload as Promise)
            3 -> WebRTCModule.w(actionOrLink as WebRTCModule, targetKey, payload as ReadableMap)
            4 -> {
                val set = actionOrLink as CopyOnWriteArraySet<ListenerHolder>
                @Suppress("UNCHECKED_CAST")
                val block = payload as ListenerEvent
                // Iterating a CopyOnWriteArraySet walks a snapshot, so listeners added or removed
                // during the loop do not disturb it.
                for (entry in set) {
                    if (entry.released) {
                        continue
                    }
                    // -1 means no flag: with targetKey 3 each live entry gains flag 3, with -1
                    // entries are only marked for flushing.
                    if (targetKey != -1) {
                        entry.flags.add(targetKey)
                    }
                    entry.needsFlush = true
                    block.invoke(entry.listener)
                }
            }
            5 -> {
                // The holder's inner object must be a PlayerHolder whose sink is an EventSink.
                val receiver = (actionOrLink as ComponentHolder).inner as PlayerHolder
                val sink = receiver.sink as EventSink
                val pair = payload as Pair<*, *>
                // payload must be a Pair of a nullable Int and a BridgeValue; targetKey is passed
                // as the third argument.
                sink.dispatch(pair.first as Int?, pair.second as BridgeValue, targetKey)
            }
            6 -> {
                val record = actionOrLink as SourceRecord
                val value: BridgeValue = record.value
                (payload as DrmListener).onEvent(record.index, value, targetKey)
            }
            // Any taskKind outside 0 to 7, negatives included, falls through to the toast call
            // with payload as the message string.
            7 -> (actionOrLink as EventHolder).events.emit(targetKey, payload as Serializable)
            else -> ToastModule.a(actionOrLink as ToastModule, payload as String, targetKey)
        }
    }
}
