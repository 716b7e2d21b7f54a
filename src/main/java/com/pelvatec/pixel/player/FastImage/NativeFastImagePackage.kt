/*
 * Registers the image module and its view manager with React Native, creating one
 * NativeFastImageModule per context.
 */
package com.pelvatec.pixel.player.FastImage

import com.facebook.react.ReactPackage

import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class NativeFastImagePackage : ReactPackage {
    override fun createNativeModules(
        reactContext: ReactApplicationContext
    ): List<NativeModule> = listOf(NativeFastImageModule(reactContext))

    /**
     * Returns null for every name and leaves module creation to createNativeModules.
     */
    override fun getModule(
        name: String?,
        reactContext: ReactApplicationContext?
    ): NativeModule? = null

    override fun createViewManagers(
        reactContext: ReactApplicationContext
    ): List<ViewManager<*, *>> = listOf(NativeFastImageViewManager())
}
