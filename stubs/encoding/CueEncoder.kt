// Stand-in for media3's CueEncoder: the cues and their duration as bytes.
package encoding

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

object CueEncoder {
    @JvmStatic
    fun encode(cues: List<Any>, durationUs: Long): ByteArray {
        val bytes = ByteArrayOutputStream()
        DataOutputStream(bytes).use { out ->
            out.writeLong(durationUs)
            out.writeInt(cues.size)
            for (cue in cues) out.writeUTF(cue.toString())
        }
        return bytes.toByteArray()
    }
}
