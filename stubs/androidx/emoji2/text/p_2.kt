// Stand-in for AndroidX FontRequestEmojiCompatConfig.FontRequestMetadataLoader: its lock, executor, callback and font.
package androidx.emoji2.text

import android.content.Context
import android.net.Uri
import java.util.concurrent.Executor

class p_2(@JvmField val i: Context, private val font: FontInfo) : i_2 {
    @JvmField val l = Any()
    @JvmField var n: Executor? = null
    @JvmField var p: com.bumptech.glide.f_2? = null

    override fun a(callback: k_2) {
        synchronized(l) { p = callback }
    }

    /** The font to load. */
    fun c(): FontInfo = font

    /** Drops the callback and executor. */
    fun b() {
        synchronized(l) {
            p = null
            n = null
        }
    }

    /** A font's uri and its fetch result code (0 = OK). */
    class FontInfo(@JvmField val a: Uri, @JvmField val e: Int)
}
