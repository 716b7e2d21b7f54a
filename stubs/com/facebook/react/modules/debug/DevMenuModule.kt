// Stand-in for React Native's DevMenuModule: a(module) is its R8-named step that shows the dev menu.
package com.facebook.react.modules.debug

class DevMenuModule {
    @JvmField var menuShown = 0

    companion object {
        @JvmStatic
        fun a(module: DevMenuModule) {
            module.menuShown++
        }
    }
}
