// Stand-in for react-native-gesture-handler's RNGestureHandlerModule: the annotated native module "RNGestureHandlerModule".
package com.swmansion.gesturehandler.react

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.module.annotations.ReactModule

/**
 * No methods here; the real module creates gesture handlers.
 */
@ReactModule(name = "RNGestureHandlerModule")
class RNGestureHandlerModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "RNGestureHandlerModule"
}
