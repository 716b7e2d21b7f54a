// Stand-in for media3's DataSource.Factory under the name createDataSource() uses.
package datasource

import app.media.DataReader

fun interface SourceFactory {
    fun createDataSource(): DataReader
}
