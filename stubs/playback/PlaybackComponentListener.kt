// Stand-in for media3's ExoPlayerImpl.ComponentListener: the player it forwards to.
package playback

class PlaybackComponentListener(@JvmField val engine: PlayerImpl)
