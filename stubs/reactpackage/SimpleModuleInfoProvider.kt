// Stand-in for an R8-merged React Native lambda: a ReactModuleInfoProvider that returns the map it captured (kind picks the merged lambda's case).
package reactpackage

import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class SimpleModuleInfoProvider(private val infos: Map<String, ReactModuleInfo>, private val kind: Int) : ReactModuleInfoProvider {
    override fun getReactModuleInfos(): Map<String, ReactModuleInfo> = infos
}
