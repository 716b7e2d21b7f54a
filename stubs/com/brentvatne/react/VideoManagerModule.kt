// Stand-in for react-native-video's VideoManagerModule (the "VideoManager" native module that commands player views).
package com.brentvatne.react

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class VideoManagerModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "VideoManager"

    companion object {
        /** Runs [block] with the player view of [reactTag] (null when there is none); the body of performOnPlayerView's UI-thread runnable. */
        @JvmStatic
        fun a(module: VideoManagerModule, reactTag: Int, block: Function1<Any?, Unit>) {
            block(module.reactApplicationContext.currentActivity?.findViewById<android.view.View>(reactTag))
        }
    }
}
