// Stand-in for React Native's ViewManagerRegistry: the view managers by name.
package com.facebook.react.uimanager

class ViewManagerRegistry(viewManagers: List<ViewManager<*, *>>) {
    val viewManagers: Map<String, ViewManager<*, *>> = viewManagers.associateBy { it.getName() }
}
