// Stand-in for an R8-merged helper class: Facebook's Assertions (j = assertNotNull, h = assertCondition) and AndroidX fragment's Operation.State.from(View) (f).
package w5

import android.view.View

object g_2 {
    // Operation states as their ordinals: 0 removed, 1 visible, 2 gone, 3 invisible.
    @JvmStatic
    fun f(view: View): Int {
        if (view.alpha == 0f && view.visibility == View.VISIBLE) {
            return 3
        }
        return when (view.visibility) {
            View.VISIBLE -> 1
            View.INVISIBLE -> 3
            View.GONE -> 2
            else -> throw IllegalArgumentException("Unknown visibility " + view.visibility)
        }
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
