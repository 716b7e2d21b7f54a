// The app's outlined warning log helper: logs a prefix followed by a value.
package logging

import android.util.Log

object Logs {
    @JvmStatic
    fun warnValue(value: Int, prefix: String, tag: String) {
        Log.w(tag, prefix + value)
    }
}
