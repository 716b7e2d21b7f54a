// Stand-in for react-native-screens' ScreenDummyLayoutHelper: sets up a dummy header layout once an activity is there.
package com.swmansion.rnscreens.utils

import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import java.lang.ref.WeakReference

class ScreenDummyLayoutHelper : LifecycleEventListener {
    /** The cached layout values. */
    var cache: CacheEntry = CacheEntry.EMPTY

    /** The React context, held weakly. */
    var reactContextRef: WeakReference<ReactApplicationContext> = WeakReference(null)

    /** Whether the dummy layout is set up. */
    var isLayoutInitialized = false
        private set

    /** Sets up the dummy layout if the context has an activity; true when it is set up. */
    fun maybeInitDummyLayoutWithHeader(reactContext: ReactApplicationContext): Boolean {
        if (isLayoutInitialized) return true
        if (!reactContext.hasCurrentActivity()) return false
        isLayoutInitialized = true
        return true
    }

    override fun onHostResume() {
        val reactContext = reactContextRef.get() ?: return
        if (maybeInitDummyLayoutWithHeader(reactContext)) reactContext.removeLifecycleEventListener(this)
    }

    override fun onHostPause() {}

    override fun onHostDestroy() {}

    companion object {
        /** The published helper, held weakly. */
        @JvmField var weakInstance: WeakReference<ScreenDummyLayoutHelper> = WeakReference(null)
    }
}
