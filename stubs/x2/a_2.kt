// Stand-in for Facebook's FLog: error logging.
package x2

import android.util.Log

object a_2 {
    @JvmStatic
    fun g(tag: String, message: String) {
        Log.e(tag, message)
    }
}
