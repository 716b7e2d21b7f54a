// Stand-in for react-native-webrtc's WebRTCModule (package renamed): the native module "WebRTCModule"; its static helpers stand for R8-renamed lambdas used only by task classes nothing constructs.
package com.gardalor.WebRTCModule

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap

/**
 * Emits device events to JavaScript through RCTDeviceEventEmitter, under the module name
 * WebRTCModule.
 */
class WebRTCModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "WebRTCModule"

    /** Sends a device event to JavaScript. */
    fun sendEvent(eventName: String, params: com.facebook.react.bridge.WritableMap?) {
        reactApplicationContext
            .getJSModule(com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, params)
    }

    /**
     * These helpers do no WebRTC work: they do nothing, return null, reject the promise with
     * E_UNAVAILABLE, or pass the message to the callback.
     */
    companion object {
        private const val UNAVAILABLE = "The WebRTC module's operations are not part of this stand-in"

        @JvmStatic fun runFirstIdAction(module: WebRTCModule, id: Int) {}

        @JvmStatic fun runSecondIdAction(module: WebRTCModule, id: Int) {}

        @JvmStatic fun runDefaultIdAction(module: WebRTCModule, id: Int) {}

        @JvmStatic fun callFirstKeyAction(module: WebRTCModule, key: String): Any? = null

        @JvmStatic fun callDefaultKeyAction(module: WebRTCModule, key: String): Any? = null

        @JvmStatic fun runFirstParamsAction(module: WebRTCModule, params: ReadableMap, promise: Promise) =
            promise.reject("E_UNAVAILABLE", UNAVAILABLE)

        @JvmStatic fun runDefaultParamsAction(module: WebRTCModule, params: ReadableMap, promise: Promise) =
            promise.reject("E_UNAVAILABLE", UNAVAILABLE)

        /** The peer connection's transceivers, serialized for JavaScript. */
        @JvmStatic fun O(module: WebRTCModule, pc: org.webrtc.PeerConnection): com.facebook.react.bridge.WritableArray {
            val info = com.facebook.react.bridge.Arguments.createArray()
            for (transceiver in pc.transceivers) info.pushMap(SerializeUtils.serializeTransceiver(-1, transceiver))
            return info
        }

        @JvmStatic fun y(module: WebRTCModule, id: String, values: ReadableArray) {}

        @JvmStatic fun C(module: WebRTCModule, callback: Callback) = callback.invoke(UNAVAILABLE)

        @JvmStatic fun b(module: WebRTCModule, id: Int, promise: Promise) = promise.reject("E_UNAVAILABLE", UNAVAILABLE)

        @JvmStatic fun w(module: WebRTCModule, id: Int, options: ReadableMap) {}
    }
}
