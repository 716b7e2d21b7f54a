// Stand-in for React Native's FabricUIManagerProviderImpl: builds a Fabric UI manager over a view manager registry.
package com.facebook.react.fabric

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.UIManager
import com.facebook.react.bridge.UIManagerProvider
import com.facebook.react.uimanager.ViewManagerRegistry

class FabricUIManagerProviderImpl(
    val componentFactory: ComponentFactory,
    val config: ReactNativeConfig,
    val viewManagerRegistry: ViewManagerRegistry,
) : UIManagerProvider {
    override fun createUIManager(context: ReactApplicationContext): UIManager = object : UIManager {
        // Fabric maps "topChange" to "onChange".
        override fun resolveCustomDirectEventName(eventName: String?): String? =
            if (eventName != null && eventName.startsWith("top")) "on" + eventName.substring(3) else eventName
    }
}
