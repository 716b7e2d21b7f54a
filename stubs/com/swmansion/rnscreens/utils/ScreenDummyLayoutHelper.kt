// Stand-in for react-native-screens' ScreenDummyLayoutHelper: sets up a dummy header layout once an activity is there.
package com.swmansion.rnscreens.utils

import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import java.lang.ref.WeakReference

class ScreenDummyLayoutHelper : LifecycleEventListener {
    /** The cached layout values. */
    var o: CacheEntry = CacheEntry.EMPTY

    /** The React context, held weakly. */
    var p: WeakReference<ReactApplicationContext> = WeakReference(null)

    /** Whether the dummy layout is set up. */
    var isLayoutInitialized = false
        private set

    /** Sets up the dummy layout if the context has an activity; true when it is set up. */
    fun b(reactContext: ReactApplicationContext): Boolean {
        if (isLayoutInitialized) return true
        if (!reactContext.hasCurrentActivity()) return false
        isLayoutInitialized = true
        return true
    }

    override fun onHostResume() {
        val reactContext = p.get() ?: return
        if (b(reactContext)) reactContext.removeLifecycleEventListener(this)
    }

    override fun onHostPause() {}

    override fun onHostDestroy() {}

    companion object {
        /** The published helper, held weakly. */
        @JvmField var s: WeakReference<ScreenDummyLayoutHelper> = WeakReference(null)
    }
}
