// Stand-in for media3's VideoRendererEventListener.EventDispatcher: the player's component listener it reports to.
package app.tasks

import playback.PlaybackComponentListener

class VideoEventDispatcher(@JvmField val componentListener: PlaybackComponentListener)
