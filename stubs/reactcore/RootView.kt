// Stand-in for React Native's ReactRootView: the root view with its touch and pointer dispatchers.
package reactcore

import android.content.Context
import android.widget.FrameLayout
import com.facebook.react.uimanager.JSPointerDispatcher
import com.facebook.react.uimanager.JSTouchDispatcher
import com.facebook.react.uimanager.ReactRoot

class RootView(context: Context) : FrameLayout(context), ReactRoot {
    var touchDispatcher: JSTouchDispatcher? = null
    var pointerDispatcher: JSPointerDispatcher? = null
}
