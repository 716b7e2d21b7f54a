// Stand-in for Reanimated's ReanimatedModule: its R8-named steps that take the UI manager and the context.
package com.swmansion.reanimated

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.fabric.FabricUIManager

class ReanimatedModule {
    @JvmField var uiManager: FabricUIManager? = null
    @JvmField var context: ReactApplicationContext? = null

    companion object {
        /** The UI block that runs the queued UI-thread operations. */
        @JvmStatic
        fun executeOperations(module: ReanimatedModule, operations: ArrayList<*>, manager: com.facebook.react.uimanager.NativeViewHierarchyManager) {
            for (operation in operations) (operation as Runnable).run()
        }

        @JvmStatic
        fun b(module: ReanimatedModule, uiManager: FabricUIManager) {
            module.uiManager = uiManager
        }

        @JvmStatic
        fun c(module: ReanimatedModule, context: ReactApplicationContext) {
            module.context = context
        }
    }
}
