// Stand-in for React Native's Fabric ComponentFactory (the native component registry holder).
package com.facebook.react.fabric

class ComponentFactory {
    var defaultComponentsRegistered = false
}
