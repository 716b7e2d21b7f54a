// Stand-in for media3's Format: the same class as media.TrackFormat.
package media

typealias MediaFormat = TrackFormat
