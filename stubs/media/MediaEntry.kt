// Stand-in for media3's MediaItem: here its media id.
package media

class MediaEntry(val mediaId: String)
