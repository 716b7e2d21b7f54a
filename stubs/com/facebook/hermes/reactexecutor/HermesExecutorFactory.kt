// Stand-in for React Native's HermesExecutorFactory (merged class, kind 5): makes the Hermes executor.
package com.facebook.hermes.reactexecutor

import com.facebook.react.bridge.JavaScriptExecutor
import com.facebook.react.bridge.JavaScriptExecutorFactory

class HermesExecutorFactory(@JvmField val kind: Int) : JavaScriptExecutorFactory {
    override fun create(): JavaScriptExecutor = HermesExecutor()
}
