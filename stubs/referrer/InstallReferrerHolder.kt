// Stand-in for react-native-device-info's install-referrer state listener proxy: answers the listener's calls.
package referrer

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

class InstallReferrerHolder(@JvmField val a: InstallReferrerHelper) : InvocationHandler {
    @JvmField var responseCode: Int? = null

    override fun invoke(proxy: Any?, method: Method, args: Array<out Any?>?): Any? {
        if (method.name == "onInstallReferrerSetupFinished") responseCode = args?.firstOrNull() as Int?
        return null
    }
}
