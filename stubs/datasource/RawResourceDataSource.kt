// Stand-in for media3's RawResourceDataSource: reads an app resource (android.resource URI with a raw resource id).
package datasource

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.net.Uri
import app.media.DataReader
import java.io.InputStream

/**
 * Reads a resource by numeric id only; media3 also resolves names and limits reads to the opened
 * length.
 */
class RawResourceDataSource(val context: Context) : DataReader {
    private var uri: Uri? = null
    private var fd: AssetFileDescriptor? = null
    private var input: InputStream? = null

    override fun open(uri: Uri, position: Long, length: Long): Long {
        this.uri = uri
        val descriptor = context.resources.openRawResourceFd(uri.lastPathSegment!!.toInt())
        fd = descriptor
        input = descriptor.createInputStream().also { it.skip(position) }
        return if (length >= 0) length else descriptor.length - position
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int = input!!.read(buffer, offset, length)

    override fun getUri(): Uri? = uri

    override fun close() {
        input?.close()
        fd?.close()
        input = null
        fd = null
    }
}
