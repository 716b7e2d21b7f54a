// Stand-in for media3's Format: a track's video size (-1 when unknown).
package media

class TrackFormat(val width: Int = -1, val height: Int = -1) {
    fun pixelCount(): Int = if (width == -1 || height == -1) -1 else width * height
}
