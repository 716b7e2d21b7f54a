// Stand-in for React Native's ReactRootView: the root view with its touch and pointer dispatchers.
package reactcore

import android.content.Context
import android.widget.FrameLayout
import com.facebook.react.uimanager.F_2
import com.facebook.react.uimanager.f_2
import com.facebook.react.uimanager.g_2

class RootView(context: Context) : FrameLayout(context), F_2 {
    var touchDispatcher: g_2? = null
    var pointerDispatcher: f_2? = null
}
