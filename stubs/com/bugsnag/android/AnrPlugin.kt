// Stand-in for Bugsnag's AnrPlugin: a(plugin) is its R8-named step that enables ANR detection.
package com.bugsnag.android

class AnrPlugin {
    @JvmField var enabled = false

    companion object {
        @JvmStatic
        fun a(plugin: AnrPlugin) {
            plugin.enabled = true
        }
    }
}
