package app.playlist

/** A playlist body and the URL it came from (after redirects). */
data class PlaylistPayload(val url: String, val body: String)
