// Stand-in for React Native's JSCExecutor: the JavaScriptCore executor; its native library is in-process here (the start plays JavaScript).
package com.facebook.react.jscexecutor

import com.facebook.react.bridge.JavaScriptExecutor
import com.facebook.soloader.SoLoader

class JSCExecutor : JavaScriptExecutor() {
    override fun getName(): String = "JSCExecutor"

    companion object {
        init {
            SoLoader.loadLibrary("jscexecutor")
        }

        @JvmStatic
        fun loadLibrary() {
            SoLoader.loadLibrary("jscexecutor")
        }
    }
}
