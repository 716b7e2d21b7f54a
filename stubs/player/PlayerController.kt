// Stand-in for the holder of a media3 ExoPlayerImpl whose metadata a listener event reads.
package player

import playback.PlayerImpl

class PlayerController(val player: PlayerImpl)
