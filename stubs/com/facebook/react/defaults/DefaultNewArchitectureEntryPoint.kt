// Stand-in for React Native's DefaultNewArchitectureEntryPoint: the new-architecture switch.
package com.facebook.react.defaults

object DefaultNewArchitectureEntryPoint {
    @JvmField
    var fabricEnabled: Boolean = false
}
