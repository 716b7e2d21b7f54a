// Stand-in for an R8-merged helper class: Facebook's Assertions (j = assertNotNull, h = assertCondition) and AndroidX fragment's Operation.State.from(View) (f).
package w5

import android.view.View

object g_2 {
    // Operation states as their ordinals: 0 removed, 1 visible, 2 gone, 3 invisible (a visible view at alpha 0 counts as invisible).
    @JvmStatic
    fun f(view: View): Int = when {
        view.visibility == View.GONE -> 2
        view.visibility == View.INVISIBLE || view.alpha == 0f -> 3
        else -> 1
    }

    @JvmStatic
    fun j(value: Any?, message: String) {
        if (value == null) {
            throw AssertionError(message)
        }
    }

    @JvmStatic
    fun h(condition: Boolean, message: String) {
        if (!condition) {
            throw AssertionError(message)
        }
    }
}
