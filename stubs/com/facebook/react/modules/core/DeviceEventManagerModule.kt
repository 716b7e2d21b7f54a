// Stand-in for React Native's DeviceEventManagerModule: holds the RCTDeviceEventEmitter JavaScript module.
package com.facebook.react.modules.core

import com.facebook.react.bridge.JavaScriptModule

class DeviceEventManagerModule {
    /** Device events to JavaScript; ReactContext.getJSModule gives one. */
    fun interface RCTDeviceEventEmitter : JavaScriptModule {
        fun emit(eventName: String, data: Any?)
    }
}
