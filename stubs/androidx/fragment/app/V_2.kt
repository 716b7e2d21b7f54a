// Stand-in for AndroidX fragment's SpecialEffectsController.Operation (R8 names): a = final state, c = its fragment (N = the fragment's view), e = pending special-effect signals, a() cancels, b() completes.
package androidx.fragment.app

import android.view.View
import androidx.core.os.CancellationSignal

class V_2(@JvmField var a: Int, @JvmField val c: FragmentView) {
    class FragmentView(@JvmField val N: View)

    @JvmField
    val e: MutableSet<CancellationSignal?> = LinkedHashSet()

    @JvmField
    var isCanceled: Boolean = false

    @JvmField
    var isComplete: Boolean = false

    fun a() {
        if (isCanceled) {
            return
        }
        isCanceled = true
        for (signal in ArrayList(e)) {
            signal?.cancel()
        }
    }

    fun b() {
        isComplete = true
    }
}
