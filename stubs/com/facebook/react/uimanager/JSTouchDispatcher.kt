// Stand-in for React Native's JSTouchDispatcher: touch events of one root view.
package com.facebook.react.uimanager

import android.view.ViewGroup

class JSTouchDispatcher(val rootView: ViewGroup)
