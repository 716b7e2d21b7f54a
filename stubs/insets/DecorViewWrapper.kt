// Stand-in for AndroidX's SoftwareKeyboardControllerCompat, built on a window's decor view.
package insets

import android.view.View

class DecorViewWrapper(val view: View)
