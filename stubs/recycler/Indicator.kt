// Stand-in for AndroidX RecyclerView's FastScroller (package-private there): its show/hide animation state and animator.
package recycler

import android.animation.ValueAnimator

class Indicator {
    var animationState = 0
    val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
}
