// Stand-in for React Native's JavaTimerManager: its context, running-tasks flag and frame callback steps.
package com.facebook.react.modules.core

import com.facebook.react.bridge.ReactApplicationContext
import java.util.concurrent.atomic.AtomicBoolean

class JavaTimerManager(@JvmField val reactApplicationContext: ReactApplicationContext) {
    @JvmField val isRunningTasks = AtomicBoolean(false)
    val isPaused = AtomicBoolean(false)
    var frameCallbackPosted = false

    fun clearFrameCallback() {
        frameCallbackPosted = false
    }

    /** While paused and without running tasks, no frame callback stays posted. */
    fun maybeIdleCallback() {
        if (isPaused.get() && !isRunningTasks.get()) clearFrameCallback()
    }
}
