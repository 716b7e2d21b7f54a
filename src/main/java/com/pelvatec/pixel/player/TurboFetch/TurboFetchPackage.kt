/*
 * Registers TurboFetchModule with React Native; all modules it creates share the companion's
 * OkHttp client, and no view managers or named lookups are provided.
 */
package com.pelvatec.pixel.player.TurboFetch

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class TurboFetchPackage : ReactPackage {

  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = listOf(
    TurboFetchModule(reactContext),
  )

  override fun createViewManagers(reactContext: ReactApplicationContext) = emptyList<ViewManager<*, *>>()

  override fun getModule(name: String?, context: ReactApplicationContext?): NativeModule? {
    return null
  }
  
}
