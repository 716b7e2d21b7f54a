// Stand-in for AndroidX EmojiCompat.MetadataRepoLoaderCallback (D = failed, E = loaded), under an R8 name.
package com.bumptech.glide

abstract class f_2 {
    abstract fun D(error: Throwable)

    abstract fun E(repo: B0.k_2)

    companion object {
        /** React Native's Systrace.endAsyncSection under this R8 name: p(cookie, sectionName). */
        @JvmStatic
        fun p(cookie: Int, sectionName: String) {
            android.os.Trace.endAsyncSection(sectionName, cookie)
        }
    }
}
