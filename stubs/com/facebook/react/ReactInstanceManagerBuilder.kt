// Stand-in for React Native's ReactInstanceManagerBuilder: the settings the host fills before building the instance manager.
package com.facebook.react

import android.app.Application
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.common.LifecycleState

class ReactInstanceManagerBuilder {
    var a: Any? = null
    var b: Any? = null
    // Developer support
    var c: Boolean = false
    // Packages
    var d_2: ArrayList<ReactPackage> = ArrayList()
    // JS bundle asset URL
    var e: String? = null
    // JS main module path
    var f_3: String? = null
    // JS bundle loader
    var g: JSBundleLoader? = null
    var h: Application? = null
    // Initial lifecycle state
    var i: LifecycleState? = null
    // UI manager provider
    var j: B0.c0_2? = null
    // TurboModule manager delegate builder
    var k: B0.d? = null
    var l_3: r2.d? = null
    // JS engine
    var m: JSEngineResolutionAlgorithm? = null
}
