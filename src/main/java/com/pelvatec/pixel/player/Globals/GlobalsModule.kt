/*
 * Bridges a bundled native library to JavaScript as the module Globals. The library is loaded once
 * per process, each new module instance passes the app's package name to native code, and getEnv
 * returns the native map synchronously.
 */
package com.pelvatec.pixel.player.Globals

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap

class GlobalsModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

  /**
   * Método que o React Native chama para obter o nome do módulo.
   */
  override fun getName() = "Globals"

  companion object {
    init {
      System.loadLibrary("protected")
    }

    @JvmStatic
    external fun nativeGetEnv(): WritableMap?
    
    @JvmStatic
    private external fun nativeSetPackageName(packageName: String)
    
    @JvmStatic
    external fun nativeDecryptFileToPath(encryptedPath: String, outputPath: String): String?
  }
  
  init {
    nativeSetPackageName(reactContext.packageName)
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  fun getEnv(): WritableMap {
    // A null from the native side becomes an empty map, so JavaScript always receives an object.
    return nativeGetEnv() ?: Arguments.createMap()
  }
}
