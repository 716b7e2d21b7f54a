// Stand-in for React Native's JavaScriptExecutorFactory: makes the executor for a new instance.
package com.facebook.react.bridge

interface JavaScriptExecutorFactory {
    fun create(): JavaScriptExecutor
}
