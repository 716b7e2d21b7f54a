// Stand-in for React Native's JavaTimerManager under its R8 member names (i = context, q = isRunningTasks, a() = clearFrameCallback, b() = maybeIdleCallback).
package com.facebook.react.modules.core

import com.facebook.react.bridge.ReactApplicationContext
import java.util.concurrent.atomic.AtomicBoolean

class JavaTimerManager(@JvmField val i: ReactApplicationContext) {
    @JvmField val q = AtomicBoolean(false)
    val isPaused = AtomicBoolean(false)
    var frameCallbackPosted = false

    fun a() {
        frameCallbackPosted = false
    }

    /** While paused and without running tasks, no frame callback stays posted. */
    fun b() {
        if (isPaused.get() && !q.get()) a()
    }
}
