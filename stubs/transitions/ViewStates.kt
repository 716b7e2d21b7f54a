// Stand-in for AndroidX fragment's SpecialEffectsController.Operation.State.applyState(view).
package transitions

import android.view.View
import android.view.ViewGroup

object ViewStates {
    /** 0 removes the view from its parent; 1, 2 and 3 make it visible, gone and invisible. */
    @JvmStatic
    fun apply(state: Any?, view: View?) {
        if (view == null) return
        when (state) {
            0 -> (view.parent as? ViewGroup)?.removeView(view)
            1 -> view.visibility = View.VISIBLE
            2 -> view.visibility = View.GONE
            3 -> view.visibility = View.INVISIBLE
        }
    }
}
