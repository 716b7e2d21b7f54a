// Stand-in for media3's MediaMetadata: here only the title.
package media

class MediaDetails(val title: CharSequence? = null)
