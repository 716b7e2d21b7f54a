// Stand-in for React Native's UIBlock (c = execute).
package com.facebook.react.uimanager

fun interface Z_2 {
    fun c(manager: o_2)
}
