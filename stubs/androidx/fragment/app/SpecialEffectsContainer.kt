// Stand-in for AndroidX DefaultSpecialEffectsController: its container.
package androidx.fragment.app

import android.view.ViewGroup

class SpecialEffectsContainer(@JvmField val container: ViewGroup)
