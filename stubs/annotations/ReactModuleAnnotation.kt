// Stand-in for the obfuscated name of React Native's @ReactModule annotation.
package annotations

typealias ReactModuleAnnotation = com.facebook.react.module.annotations.ReactModule
