// Stand-in for AndroidX's WindowInsetsControllerCompat.Impl30 (mode 1: the window's insets controller) merged with Impl20 (mode 0: decor view flags).
package androidx.core.view

import android.view.View
import android.view.Window
import android.view.WindowInsetsController
import compat.InsetsAppearance
import insets.DecorViewWrapper

class WindowInsetsControllerImpl(val window: Window, val softwareKeyboard: DecorViewWrapper, val mode: Int) : InsetsAppearance {
    override fun setLightStatusBars(light: Boolean) {
        if (mode == 1) {
            val flag = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            window.insetsController?.setSystemBarsAppearance(if (light) flag else 0, flag)
        } else {
            // Mode 0 only toggles the light-status-bar flag, unlike AndroidX's API 23 path, which
            // also clears translucent status and sets system bar background drawing.
            val decor = window.decorView
            val flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decor.systemUiVisibility = if (light) decor.systemUiVisibility or flag else decor.systemUiVisibility and flag.inv()
        }
    }
}
