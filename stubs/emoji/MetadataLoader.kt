// Stand-in for AndroidX EmojiCompat.MetadataRepoLoader: loads the emoji metadata and tells the callback.
package emoji

interface MetadataLoader {
    fun load(callback: MetadataLoaderCallback)
}
