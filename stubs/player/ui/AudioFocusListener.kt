// Stand-in for media3's AudioFocusManager.AudioFocusListener: the focus listener of one focus manager.
package player.ui

import playback.AudioFocusHandler

class AudioFocusListener(val focusManager: AudioFocusHandler)
