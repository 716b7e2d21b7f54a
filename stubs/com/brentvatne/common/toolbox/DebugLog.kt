// Stand-in for react-native-video's DebugLog: e() logs an error.
package com.brentvatne.common.toolbox

import android.util.Log

object DebugLog {
    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
