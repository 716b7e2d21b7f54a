// Stand-in for AndroidX DefaultSpecialEffectsController: its container.
package androidx.fragment.app

import android.view.ViewGroup

class i_2(@JvmField val a: ViewGroup)
