// Stand-in for the media3 playback state value an analytics callback receives.
package media

class PlayerStatus(val state: Int)
