// Stand-in for React Native's SurfaceMountingManager: its R8-named steps (stop the surface, drop a view).
package com.facebook.react.fabric.mounting

import android.view.View

class SurfaceMountingManager {
    @JvmField var stopped = false
    @JvmField val removedViews = ArrayList<View>()

    companion object {
        @JvmStatic
        fun a(manager: SurfaceMountingManager) {
            manager.stopped = true
        }

        @JvmStatic
        fun b(manager: SurfaceMountingManager, view: View) {
            manager.removedViews.add(view)
        }
    }
}
