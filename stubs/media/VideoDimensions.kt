// Stand-in for media3's VideoSize.
package media

class VideoDimensions(val width: Int, val height: Int)
