// Stand-in for React Native's DevMenuModule: show() shows the dev menu.
package com.facebook.react.modules.debug

class DevMenuModule {
    @JvmField var menuShown = 0

    fun show() {
        menuShown++
    }
}
