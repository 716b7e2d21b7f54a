// Stand-in for media3's PlaybackParameters: speed and pitch.
package media

class PlaybackSettings(val speed: Float = 1f, val pitch: Float = 1f)
