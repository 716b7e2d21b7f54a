// Stand-in for React Native's ReactRoot (the root view interface).
package com.facebook.react.uimanager

interface ReactRoot
