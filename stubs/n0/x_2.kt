// Stand-in for media3's ExoPlayerImpl.ComponentListener under its R8 name: the same class as playback.PlaybackComponentListener.
package n0

typealias x_2 = playback.PlaybackComponentListener
