// Stand-in for the obfuscated name of React Native's ReactModuleInfoProvider.
package moduleinfo

typealias ModuleInfoProvider = com.facebook.react.module.model.ReactModuleInfoProvider
