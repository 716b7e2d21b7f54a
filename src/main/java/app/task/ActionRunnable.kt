/*
 * Runs one small UI, React or playback action chosen by kind, applying intArgument to a target
 * whose type depends on that kind. Each branch casts target to the type it needs, so pairing a
 * kind with a target of another type throws ClassCastException when run. The secondary constructor
 * always builds kind 2. Any kind outside 0 to 4, negative ones included, falls through to the
 * window branch.
 */
package app.task

import compat.InsetsAppearance

import insets.DecorViewWrapper

import logging.Logs

import overlay.OverlayView

import playback.AudioFocusHandler

import player.ui.AudioFocusListener

import reactcore.RootView

import android.graphics.Color
import android.os.Build
import android.view.Window

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsControllerImpl
import androidx.core.view.WindowInsetsControllerImpl26

import com.facebook.react.config.ReactFeatureFlags
import com.facebook.react.uimanager.JSPointerDispatcher
import com.facebook.react.uimanager.JSTouchDispatcher
import com.facebook.react.uimanager.ReactRoot
import com.facebook.react.uimanager.ViewManager
import com.facebook.systrace.Systrace

import java.util.ArrayList

class ActionRunnable(
    val target: Any?,
    val intArgument: Int,
    val kind: Int
) : Runnable {

    /**
     * Builds a kind-2 action for a root view, so the integer passed first becomes the cookie that
     * ends the async trace section.
     */
    constructor(intArgument: Int, rootView: ReactRoot) : this(rootView, intArgument, 2)

    override fun run() {
        when (kind) {
            0 -> (target as ResourcesCompat.FontCallback).onFontRetrievalFailed(intArgument)
            1 -> {
                val overlayView = target as OverlayView
                // The entry for intArgument is dropped from both collections before one
                // invalidate, so a single redraw reflects both removals.
                overlayView.primaryEntries.remove(intArgument)
                overlayView.secondaryEntries.remove(intArgument)
                overlayView.invalidate()
            }
            2 -> {
                // The async section is ended with intArgument as its cookie, which has to match
                // the cookie used when it was begun, before any dispatcher is attached.
                Systrace.endAsyncSection(Systrace.TRACE_TAG_REACT_JAVA_BRIDGE, "pre_rootView.onAttachedToReactInstance", intArgument)
                val rootView = target as RootView
                val touchDispatcher = JSTouchDispatcher(rootView)
                rootView.touchDispatcher = touchDispatcher
                // A pointer dispatcher is installed only when the flag is set; otherwise the root
                // view keeps whatever pointer dispatcher it already had.
                if (ReactFeatureFlags.dispatchPointerEvents) {
                    val pointerDispatcher = JSPointerDispatcher(rootView)
                    rootView.pointerDispatcher = pointerDispatcher
                }
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val viewManagers = target as ArrayList<ViewManager<*, *>>
                for (manager in viewManagers) {
                    // Here intArgument is the surface id, and every manager in the list is told
                    // that surface stopped.
                    manager.onSurfaceStopped(intArgument)
                }
            }
            4 -> {
                val audioFocusManager = (target as AudioFocusListener).focusManager as AudioFocusHandler

                // Worked cases: -2 gives canDuck false, so the engine is updated and state 3 is
                // set. -3 with null attributes gives null != true, which is true, so it ducks and
                // sets state 4. -3 with contentType 1 behaves like -2.
                when (intArgument) {
                    -3, -2 -> {
                        // A transient loss may duck unless the audio attributes have contentType 1
                        val canDuck = intArgument == -3 &&
                                audioFocusManager.audioAttributes?.let { it.contentType == 1 } != true

                        if (!canDuck) {
                            audioFocusManager.playerControl?.let { listener ->
                                val engine = listener.engine
                                engine.updatePlayWhenReady(0, 1, engine.getPlayWhenReady())
                            }
                            audioFocusManager.setFocusState(3)
                        } else {
                            audioFocusManager.setFocusState(4)
                        }
                    }

                    -1 -> {
                        // Unlike the transient branches, this passes -1 as the first argument and
                        // abandons focus before recording state 1.
                        audioFocusManager.playerControl?.let { listener ->
                            val engine = listener.engine
                            engine.updatePlayWhenReady(-1, 2, engine.getPlayWhenReady())
                        }
                        audioFocusManager.abandonFocus()
                        audioFocusManager.setFocusState(1)
                    }

                    1 -> {
                        // On a value of 1 the state is set before the engine is updated, the
                        // reverse of the order in the loss branches.
                        audioFocusManager.setFocusState(2)
                        audioFocusManager.playerControl?.let { listener ->
                            val engine = listener.engine
                            engine.updatePlayWhenReady(1, 1, engine.getPlayWhenReady())
                        }
                    }
                    else -> {
                        // Any other value is only logged, with no state or engine change.
                        Logs.warnValue(intArgument, "Unknown focus change type: ", "AudioFocusManager")
                    }
                }
            }

            else -> {
                val window = target as Window
                val windowInsets = DecorViewWrapper(window.decorView)
                // The controller is picked by API level: 30 and above and below 26 share
                // WindowInsetsControllerImpl with different last arguments, while 26 to 29 use
                // WindowInsetsControllerImpl26.
                val controller: InsetsAppearance = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowInsetsControllerImpl(window, windowInsets, 1)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    WindowInsetsControllerImpl26(window, windowInsets, 0)
                } else {
                    WindowInsetsControllerImpl(window, windowInsets, 0)
                }
                val color = intArgument
                // Light bars when the color's relative luminance is above one half
                val luminance = (1.0 - (Color.blue(color) * 0.114 + (Color.green(color) * 0.587 + Color.red(color) * 0.299)) / 255) < 0.5

                controller.setLightStatusBars(luminance)
            }
        }
    }
}
