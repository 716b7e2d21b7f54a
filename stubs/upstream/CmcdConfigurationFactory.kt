// Stand-in for media3's CmcdConfiguration.Factory.
package upstream

import common.CmcdSettings
import media.MediaEntry

/**
 * Unlike media3's Factory, this stub has no DEFAULT factory constant.
 */
fun interface CmcdConfigurationFactory {
    fun createCmcdConfiguration(mediaItem: MediaEntry): CmcdSettings
}
