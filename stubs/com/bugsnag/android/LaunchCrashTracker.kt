// Stand-in for Bugsnag's LaunchCrashTracker: markLaunchCompleted() marks the launch finished.
package com.bugsnag.android

class LaunchCrashTracker {
    @JvmField var launching = true

    fun markLaunchCompleted() {
        launching = false
    }
}
