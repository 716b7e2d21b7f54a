// Stand-in for React Native's FabricUIManager (the new architecture's UI manager).
package com.facebook.react.fabric

open class FabricUIManager
