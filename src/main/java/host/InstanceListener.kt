package host

import com.pelvatec.pixel.player.MainApplication

/**
 * MainApplication's listener on its instance manager. When the React context is initialized the
 * manager runs it through MultiTaskRunnable kind 7: the decrypted bundle is removed from the code
 * cache and the listener removes itself.
 */
class InstanceListener(@JvmField val application: MainApplication)
