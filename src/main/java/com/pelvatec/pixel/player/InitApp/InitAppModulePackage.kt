/*
 * Registers InitAppModule with React Native: createNativeModules builds a new module for each
 * context, no view managers are offered, and getModule returns null for every name.
 */
package com.pelvatec.pixel.player.InitApp

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class InitAppModulePackage : ReactPackage {

  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = listOf(
    InitAppModule(reactContext),
  )

  override fun createViewManagers(reactContext: ReactApplicationContext) = emptyList<ViewManager<*, *>>()

  override fun getModule(name: String?, context: ReactApplicationContext?): NativeModule? {
    return null
  }
  
}
