// Stand-in for AndroidX core-splashscreen's SplashScreen.Impl31 (Android 12 and later); here it holds frames as the compat one does.
package splashmodern

import android.app.Activity
import splashcompat.SplashController

class ModernSplashController(activity: Activity) : SplashController(activity)
