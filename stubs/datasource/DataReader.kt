// DataReader stands for media3's DataSource, whose stand-in is app.media.DataReader (joined by a typealias).
package datasource

typealias DataReader = app.media.DataReader
