// Stand-in for the player library's data source (media3 DataSource): open a URI range, read bytes, close.
package app.media

import android.net.Uri

interface DataReader {
    /** Opens [uri] from [position] for [length] bytes (-1: to the end); returns the bytes to read, or -1 when unknown. */
    fun open(uri: Uri, position: Long, length: Long): Long

    /** Reads up to [length] bytes into [buffer]; -1 at the end of the data. */
    fun read(buffer: ByteArray, offset: Int, length: Int): Int

    fun getUri(): Uri?

    fun close()
}
