// Stand-in for two R8-merged helpers: react-native-video's DebugLog (o) and emoji2's MetadataListReader.read (P).
package com.facebook.react.uimanager

import android.util.Log
import java.nio.ByteBuffer

object G_2 {
    @JvmStatic
    fun o(tag: String, message: String) {
        Log.e(tag, message)
    }

    /** The metadata buffer, read from its start. */
    @JvmStatic
    fun P(buffer: ByteBuffer): ByteBuffer = buffer.duplicate()
}
