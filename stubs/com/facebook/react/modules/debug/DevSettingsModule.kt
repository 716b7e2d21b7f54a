// Stand-in for React Native's DevSettingsModule: reload() reloads JavaScript.
package com.facebook.react.modules.debug

class DevSettingsModule {
    @JvmField var reloads = 0

    fun reload() {
        reloads++
    }
}
