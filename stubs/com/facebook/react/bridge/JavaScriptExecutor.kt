// Stand-in for React Native's JavaScriptExecutor: the JavaScript engine an instance runs on.
package com.facebook.react.bridge

abstract class JavaScriptExecutor {
    abstract fun getName(): String

    open fun close() {}
}
