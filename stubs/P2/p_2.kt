// Stand-in for a React Native dev helper that keeps a weak reference to the instance manager.
package P2

import java.lang.ref.WeakReference

class p_2(@JvmField val a: WeakReference<*>)
