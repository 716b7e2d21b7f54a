// Stand-in for Bugsnag's AnrPlugin: enableAnrReporting(plugin) is its step that enables ANR detection.
package com.bugsnag.android

class AnrPlugin {
    @JvmField var enabled = false

    companion object {
        @JvmStatic
        fun enableAnrReporting(plugin: AnrPlugin) {
            plugin.enabled = true
        }
    }
}
