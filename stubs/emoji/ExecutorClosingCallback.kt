// Stand-in for AndroidX emoji2's loader callback that forwards to a callback and then shuts its executor down.
package emoji

import java.util.concurrent.ThreadPoolExecutor

class ExecutorClosingCallback(@JvmField val callback: MetadataLoaderCallback, @JvmField val executor: ThreadPoolExecutor) :
    MetadataLoaderCallback() {
    override fun onFailed(error: Throwable) {
        try {
            callback.onFailed(error)
        } finally {
            executor.shutdown()
        }
    }

    override fun onLoaded(repo: EmojiMetadataRepo) {
        try {
            callback.onLoaded(repo)
        } finally {
            executor.shutdown()
        }
    }
}
