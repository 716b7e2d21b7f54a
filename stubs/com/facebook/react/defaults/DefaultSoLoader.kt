// Stand-in for React Native's DefaultSoLoader: the loader of the app's native modules library.
package com.facebook.react.defaults

import com.facebook.soloader.SoLoader

object DefaultSoLoader {
    @JvmStatic
    fun maybeLoadSoLibrary() {
        SoLoader.loadLibrary("appmodules")
    }
}
