// Stand-in for React Native's ReactModuleInfoProvider: the module infos of a package, by module name.
package com.facebook.react.module.model

fun interface ReactModuleInfoProvider {
    fun getReactModuleInfos(): Map<String, ReactModuleInfo>
}
