// Stand-in for SoLoader: loads native libraries by short name; React Native's libraries are in-process here, so loading records them.
package com.facebook.soloader

import android.content.Context

object SoLoader {
    /** The external mapping of library names (the app sets it under the class lock). */
    @JvmField var externalSoMapping: ExternalSoMapping? = null

    private val loadedLibraries = HashSet<String>()

    @JvmStatic
    fun init(context: Context, flags: Int) {
    }

    /** Loads the library under its mapped name; true if it was not loaded before. */
    @JvmStatic
    fun loadLibrary(shortName: String): Boolean {
        val name = synchronized(SoLoader::class.java) { externalSoMapping }?.mapLibName(shortName) ?: shortName
        synchronized(loadedLibraries) { return loadedLibraries.add(name) }
    }
}
