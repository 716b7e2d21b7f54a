// Stand-in for AndroidX TypefaceCompatUtil: E() maps a font file into memory through the real mmap.
package c4

import android.content.Context
import android.net.Uri
import androidx.core.graphics.TypefaceCompatUtil
import java.nio.ByteBuffer

object a_2 {
    @JvmStatic
    fun E(context: Context, uri: Uri): ByteBuffer? = TypefaceCompatUtil.mmap(context, null, uri)
}
