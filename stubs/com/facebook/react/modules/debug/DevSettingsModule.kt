// Stand-in for React Native's DevSettingsModule: b(module) is its R8-named step that reloads JavaScript.
package com.facebook.react.modules.debug

class DevSettingsModule {
    @JvmField var reloads = 0

    companion object {
        @JvmStatic
        fun b(module: DevSettingsModule) {
            module.reloads++
        }
    }
}
