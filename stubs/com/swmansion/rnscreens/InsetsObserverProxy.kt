// Stand-in for react-native-screens' InsetsObserverProxy: the window-insets observer registered once per React context.
package com.swmansion.rnscreens

import com.facebook.react.bridge.LifecycleEventListener

object InsetsObserverProxy : LifecycleEventListener {
    /** Set when registered on a context; cleared when that context's host is destroyed. */
    var isRegistered: Boolean = false

    override fun onHostResume() {}

    override fun onHostPause() {}

    override fun onHostDestroy() {
        isRegistered = false
    }
}
