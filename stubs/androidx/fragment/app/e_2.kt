// Stand-in for AndroidX DefaultSpecialEffectsController.AnimationInfo: d() completes its special effect.
package androidx.fragment.app

class e_2 {
    @JvmField var completed = false

    fun d() {
        completed = true
    }
}
