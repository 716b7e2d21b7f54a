// Stand-in for AndroidX EmojiCompat.MetadataRepoLoader: loads the emoji metadata and tells the callback.
package androidx.emoji2.text

interface i_2 {
    fun a(callback: k_2)
}
