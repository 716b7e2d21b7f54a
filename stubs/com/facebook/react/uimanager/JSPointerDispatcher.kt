// Stand-in for React Native's JSPointerDispatcher: pointer events of one root view.
package com.facebook.react.uimanager

import android.view.ViewGroup

class JSPointerDispatcher(val rootView: ViewGroup)
