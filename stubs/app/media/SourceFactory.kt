// Stand-in for the player library's data source factory (media3 DataSource.Factory).
package app.media

interface SourceFactory {
    fun create(): DataReader
}
