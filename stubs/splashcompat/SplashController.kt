// Stand-in for AndroidX core-splashscreen's SplashScreen.Impl: holds the activity's first frames while the keep condition says so.
package splashcompat

import android.app.Activity
import android.view.ViewTreeObserver

open class SplashController(protected val activity: Activity) {
    /** SplashScreen.KeepOnScreenCondition. */
    fun interface KeepCondition {
        fun shouldKeepOnScreen(): Boolean
    }

    /** The splash theme swap of the real install has no theme to swap here. */
    open fun install() {
    }

    /** Frames are not drawn while [condition] holds; the first frame it lets through ends the splash. */
    open fun setKeepCondition(condition: KeepCondition) {
        val observer = activity.window.decorView.viewTreeObserver
        observer.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (condition.shouldKeepOnScreen()) {
                    return false
                }
                activity.window.decorView.viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })
    }
}
