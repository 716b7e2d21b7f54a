// Stand-in for the listener of AndroidX DefaultItemAnimator's remove animation: resets the view and drops the holder when it ends.
package recycler

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewPropertyAnimator

class RemovalAnimatorListener(
    val animator: PendingItemAnimator,
    val holder: ViewHolderInfo,
    val animation: ViewPropertyAnimator,
    val view: View,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(a: Animator) {
        animation.setListener(null)
        view.alpha = 1f
        animator.removeAnimations.remove(holder)
    }
}
