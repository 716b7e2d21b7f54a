/*
 * Returns the module info for one native module, picked by variant, always as a one-entry map.
 * Most branches hard-code the name with every flag false. Variant 4 reads its name and flags from
 * the module class's annotation instead.
 */
package host

import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.module.model.ReactModuleInfo
import com.swmansion.gesturehandler.react.RNGestureHandlerModule

class ReactModuleInfoProvider(val variant: Int) : com.facebook.react.module.model.ReactModuleInfoProvider {
    override fun getReactModuleInfos(): Map<String, ReactModuleInfo> {
        return when (variant) {
            0 -> {
                hashMapOf("MmkvPlatformContext" to ReactModuleInfo("MmkvPlatformContext", "MmkvPlatformContext", false, false, false))
            }
            1 -> {
                hashMapOf("RNVectorIcons" to ReactModuleInfo("RNVectorIcons", "RNVectorIcons", false, false, false))
            }
            2 -> {
                hashMapOf("RNCWebViewModule" to ReactModuleInfo("RNCWebViewModule", "RNCWebViewModule", false, false, false))
            }
            3 -> {
                hashMapOf("RNExitApp" to ReactModuleInfo("RNExitApp", "RNExitApp", false, false, false))
            }
            4 -> {
                // The !! throws a NullPointerException if RNGestureHandlerModule lacks
                // @ReactModule, so that annotation is required.
                val annotation = RNGestureHandlerModule::class.java.getAnnotation(ReactModule::class.java)!!
                // Unlike the other branches, the class name here is the full Java class name, and
                // the flags come from the annotation.
                mapOf("RNGestureHandlerModule" to ReactModuleInfo(annotation.name, RNGestureHandlerModule::class.java.name, annotation.canOverrideExistingModule, annotation.needsEagerInit, annotation.isCxxModule))
            }
            5 -> {
                hashMapOf("RNSModule" to ReactModuleInfo("RNSModule", "RNSModule", false, false, false))
            }
            else -> {
                // Any variant not matched above lands here, including 6, which ReactPackageVariant
                // passes.
                hashMapOf("RNLocalize" to ReactModuleInfo("RNLocalize", "RNLocalize", false, false, false))
            }
        }
    }
}
