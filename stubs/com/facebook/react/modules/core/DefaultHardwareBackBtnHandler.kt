// Stand-in for React Native's DefaultHardwareBackBtnHandler.
package com.facebook.react.modules.core

interface DefaultHardwareBackBtnHandler {
    fun invokeDefaultOnBackPressed()
}
