// Stand-in for React Native's JSBundleLoader: where the JavaScript bundle is loaded from (the start plays the JavaScript side).
package com.facebook.react.bridge

import android.content.Context

abstract class JSBundleLoader {
    /** Loads the bundle and returns its source URL. */
    abstract fun loadScript(): String

    companion object {
        @JvmStatic
        fun createFileLoader(fileName: String): JSBundleLoader = object : JSBundleLoader() {
            override fun loadScript(): String = fileName
        }

        @JvmStatic
        fun createAssetLoader(context: Context, assetUrl: String, loadSynchronously: Boolean): JSBundleLoader =
            object : JSBundleLoader() {
                override fun loadScript(): String = assetUrl
            }
    }
}
