// Stand-in for React Native's @ReactProp: marks a view manager setter for the prop of that name.
package com.facebook.react.uimanager.annotations

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class ReactProp(val name: String)
