// Stand-in for React Native's HeadlessJsTaskContext as the timer managers see it: one per context, its active tasks and listening timer managers.
package timers

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.JavaTimerManager
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArraySet

class TimerRegistry {
    val managers = CopyOnWriteArraySet<JavaTimerManager>()
    val activeTasks: MutableSet<Int> = CopyOnWriteArraySet()

    companion object {
        private val registries = WeakHashMap<ReactApplicationContext, TimerRegistry>()

        @JvmStatic
        fun lookup(context: ReactApplicationContext): TimerRegistry =
            synchronized(registries) { registries.getOrPut(context) { TimerRegistry() } }
    }
}
