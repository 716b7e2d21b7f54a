// Stand-in for Reanimated's SharedTransitionManager: a(manager, parent) is its R8-named step for a view parent.
package com.swmansion.reanimated.layoutReanimation

import android.view.ViewParent

class SharedTransitionManager {
    @JvmField val parents = ArrayList<ViewParent>()

    companion object {
        @JvmStatic
        fun a(manager: SharedTransitionManager, parent: ViewParent) {
            manager.parents.add(parent)
        }
    }
}
