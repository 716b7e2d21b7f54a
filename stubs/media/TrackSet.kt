// Stand-in for media3's TrackGroup: the formats of one group of tracks.
package media

class TrackSet(vararg val formats: TrackFormat) {
    val length: Int get() = formats.size
}
