// Stand-in for Bugsnag's LaunchCrashTracker: a(tracker) is its R8-named timer step that marks the launch finished.
package com.bugsnag.android

class LaunchCrashTracker {
    @JvmField var launching = true

    companion object {
        @JvmStatic
        fun a(tracker: LaunchCrashTracker) {
            tracker.launching = false
        }
    }
}
