// Stand-in for react-native-background-timer's BackgroundTimerModule: the native module JavaScript reaches as "RNBackgroundTimer" (the app calls none of its methods).
package com.ocetnik.timer

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class BackgroundTimerModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "RNBackgroundTimer"

    companion object {
        /** What the timer runnable reaches: the module's context, and sending it the "backgroundTimer" event. */
        @JvmStatic
        fun reactContext(module: BackgroundTimerModule): ReactApplicationContext = module.reactApplicationContext

        @JvmStatic
        fun sendEvent(module: BackgroundTimerModule, context: ReactApplicationContext) {
            context.getJSModule(com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit("backgroundTimer", null)
        }
    }
}
