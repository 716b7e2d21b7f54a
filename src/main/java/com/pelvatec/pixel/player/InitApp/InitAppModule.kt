/*
 * Gives JavaScript a blocking call, InitApp.initApp, that logs and sets
 * AppInitializer.isInitialized to true; because the call is synchronous, the flag is set before
 * JavaScript continues.
 */
package com.pelvatec.pixel.player.InitApp

import app.AppInitializer
import android.util.Log
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class InitAppModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "InitApp"

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun initApp() {
       Log.d("START_DEBUG", "Chamou o AppInitializer.initialize()");
      AppInitializer.isInitialized = true
    }
}
