// Stand-in for React Native's HermesExecutorFactory (merged class, kind 5): makes the Hermes executor.
package z2

import com.facebook.hermes.reactexecutor.HermesExecutor
import com.facebook.react.bridge.JavaScriptExecutor
import com.facebook.react.bridge.JavaScriptExecutorFactory

class e_2(@JvmField val kind: Int) : JavaScriptExecutorFactory {
    override fun create(): JavaScriptExecutor = HermesExecutor()
}
