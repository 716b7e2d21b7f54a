// Stand-in for AndroidX FontRequestEmojiCompatConfig.FontRequestMetadataLoader: its lock, executor, callback and font.
package emoji

import android.content.Context
import androidx.core.provider.FontsContractCompat
import java.util.concurrent.Executor

class FontMetadataLoader(@JvmField val context: Context, private val font: FontsContractCompat.FontInfo) : MetadataLoader {
    @JvmField val lock = Any()
    @JvmField var executor: Executor? = null
    @JvmField var callback: MetadataLoaderCallback? = null

    override fun load(callback: MetadataLoaderCallback) {
        synchronized(lock) { this.callback = callback }
    }

    /** The font to load. */
    fun retrieveFontInfo(): FontsContractCompat.FontInfo = font

    /** Drops the callback and executor. */
    fun cleanUp() {
        synchronized(lock) {
            callback = null
            executor = null
        }
    }
}
