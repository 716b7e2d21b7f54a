// Stand-in for AndroidX emoji2's MetadataRepo: a typeface and its emoji metadata.
package emoji

import android.graphics.Typeface
import java.nio.ByteBuffer

class EmojiMetadataRepo(@JvmField val typeface: Typeface, @JvmField val metadata: Any?) {
    companion object {
        /** The repo of a typeface and its metadata buffer, read from the buffer's start. */
        @JvmStatic
        fun create(typeface: Typeface, buffer: ByteBuffer): EmojiMetadataRepo = EmojiMetadataRepo(typeface, buffer.duplicate())
    }
}
