// Stand-in for media3's DataSource.Factory under the name createDataSource() uses.
package datasource

fun interface SourceFactory {
    fun createDataSource(): DataReader
}
