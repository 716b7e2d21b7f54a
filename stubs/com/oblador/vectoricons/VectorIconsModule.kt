// Stand-in for react-native-vector-icons' VectorIconsModule: the native module JavaScript reaches as "RNVectorIcons" (the app calls none of its methods).
package com.oblador.vectoricons

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class VectorIconsModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "RNVectorIcons"
}
