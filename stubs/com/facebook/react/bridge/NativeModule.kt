// Stand-in for React Native's NativeModule: a named module that JavaScript calls.
package com.facebook.react.bridge

interface NativeModule {
    fun getName(): String
    fun initialize()
    fun invalidate()
    fun canOverrideExistingModule(): Boolean
}
