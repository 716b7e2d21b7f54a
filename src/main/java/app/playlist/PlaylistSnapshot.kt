package app.playlist

/** A fetched playlist body with its final URL and fetch time. */
data class PlaylistSnapshot(val url: String, val body: String, val fetchedAtMs: Long)
