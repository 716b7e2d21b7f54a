// Stand-in for AndroidX EmojiCompat.MetadataRepoLoaderCallback.
package emoji

abstract class MetadataLoaderCallback {
    abstract fun onFailed(error: Throwable)

    abstract fun onLoaded(repo: EmojiMetadataRepo)
}
