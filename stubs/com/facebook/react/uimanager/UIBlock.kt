// Stand-in for React Native's UIBlock.
package com.facebook.react.uimanager

fun interface UIBlock {
    fun execute(nativeViewHierarchyManager: NativeViewHierarchyManager)
}
