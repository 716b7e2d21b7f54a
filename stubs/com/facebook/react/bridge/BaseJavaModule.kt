// Stand-in for React Native's BaseJavaModule: base of Java/Kotlin native modules and view managers.
package com.facebook.react.bridge

abstract class BaseJavaModule : NativeModule {
    override fun initialize() {}
    override fun invalidate() {}
    override fun canOverrideExistingModule(): Boolean = false
}
