// Stand-in for React Native's ReactInstanceManager.ReactContextInitParams: what one context creation runs with.
package setup

import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.bridge.JavaScriptExecutorFactory

class ContextInitParams(
    @JvmField val executorFactory: JavaScriptExecutorFactory?,
    @JvmField val bundleLoader: JSBundleLoader?,
)
