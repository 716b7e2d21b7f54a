// Stand-in for AndroidX's WindowInsetsControllerCompat.Impl26: the status bar appearance through decor view flags.
package androidx.core.view

import android.view.View
import android.view.Window
import compat.InsetsAppearance
import insets.DecorViewWrapper

/**
 * Changes only the decor view's light status bar flag; when light, AndroidX also clears the
 * translucent-status window flag and sets the draws-system-bar-backgrounds one.
 */
class WindowInsetsControllerImpl26(val window: Window, val softwareKeyboard: DecorViewWrapper, val mode: Int) : InsetsAppearance {
    override fun setLightStatusBars(light: Boolean) {
        val decor = window.decorView
        val flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decor.systemUiVisibility = if (light) decor.systemUiVisibility or flag else decor.systemUiVisibility and flag.inv()
    }
}
