// Stand-in for Hermes' HermesExecutor: the Hermes executor; its native library is in-process here (the start plays JavaScript).
package com.facebook.hermes.reactexecutor

import com.facebook.react.bridge.JavaScriptExecutor
import com.facebook.soloader.SoLoader

class HermesExecutor : JavaScriptExecutor() {
    override fun getName(): String = "HermesExecutor"

    companion object {
        @JvmStatic
        fun loadLibrary() {
            SoLoader.loadLibrary("hermes_executor")
        }
    }
}
