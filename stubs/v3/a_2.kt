// Stand-in for React Native's AndroidInfoHelpers: the device name handed to the JSC executor factory.
package v3

import android.os.Build

object a_2 {
    @JvmStatic
    fun n(): String = Build.MODEL
}
