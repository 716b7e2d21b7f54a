// Stand-in for React Native's JSCExecutorFactory: makes the JavaScriptCore executor for an app and device name.
package Y2

import com.facebook.react.bridge.JavaScriptExecutor
import com.facebook.react.bridge.JavaScriptExecutorFactory
import com.facebook.react.jscexecutor.JSCExecutor

class a_2(@JvmField val appName: String, @JvmField val deviceName: String) : JavaScriptExecutorFactory {
    override fun create(): JavaScriptExecutor = JSCExecutor()
}
