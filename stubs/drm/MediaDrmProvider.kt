// Stand-in for media3's ExoMediaDrm.Provider.
package drm

import java.util.UUID

fun interface MediaDrmProvider {
    fun acquireMediaDrm(uuid: UUID): MediaDrmHandle
}
