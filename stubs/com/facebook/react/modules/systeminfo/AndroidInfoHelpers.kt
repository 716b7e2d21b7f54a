// Stand-in for React Native's AndroidInfoHelpers: the device name handed to the JSC executor factory.
package com.facebook.react.modules.systeminfo

import android.os.Build

object AndroidInfoHelpers {
    @JvmStatic
    fun getFriendlyDeviceName(): String = Build.MODEL
}
