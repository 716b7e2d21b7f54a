// Stand-in for React Native's SimpleViewManager: a ViewManager whose views have no children managed by React.
package com.facebook.react.uimanager

import android.view.View

abstract class SimpleViewManager<T : View> : ViewManager<T, Any?>()
