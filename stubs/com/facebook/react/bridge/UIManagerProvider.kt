// Stand-in for React Native's UIManagerProvider: creates the UI manager of a React context.
package com.facebook.react.bridge

fun interface UIManagerProvider {
    fun createUIManager(context: ReactApplicationContext): UIManager
}
