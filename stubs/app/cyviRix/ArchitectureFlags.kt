// Stand-in for React Native's DefaultNewArchitectureEntryPoint: the new-architecture switch and the loader of the app's native modules library.
package app.cyviRix

import com.facebook.soloader.SoLoader

object ArchitectureFlags {
    @JvmField
    var fabricEnabled: Boolean = false

    @JvmField
    val loader: Loader = Loader()

    class Loader {
        fun load() {
            SoLoader.loadLibrary("appmodules")
        }
    }
}
