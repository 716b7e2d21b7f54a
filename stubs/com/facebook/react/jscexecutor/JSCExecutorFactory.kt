// Stand-in for React Native's JSCExecutorFactory: makes the JavaScriptCore executor for an app and device name.
package com.facebook.react.jscexecutor

import com.facebook.react.bridge.JavaScriptExecutor
import com.facebook.react.bridge.JavaScriptExecutorFactory

class JSCExecutorFactory(@JvmField val appName: String, @JvmField val deviceName: String) : JavaScriptExecutorFactory {
    override fun create(): JavaScriptExecutor = JSCExecutor()
}
