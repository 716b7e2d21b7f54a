// Stand-in for React Native's Callback: a JavaScript function a module calls back.
package com.facebook.react.bridge

interface Callback {
    operator fun invoke(vararg args: Any?)
}
