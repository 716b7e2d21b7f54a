// Stand-in for a React Native dev helper that keeps a weak reference to the instance manager.
package reactcore

import java.lang.ref.WeakReference

class InstanceManagerHolder(@JvmField val instanceManager: WeakReference<*>)
