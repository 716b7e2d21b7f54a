// Stand-in for AndroidX DefaultSpecialEffectsController.AnimationInfo: completeSpecialEffect() completes its special effect.
package androidx.fragment.app

class SpecialEffectsAnimationInfo {
    @JvmField var completed = false

    fun completeSpecialEffect() {
        completed = true
    }
}
