// Stand-in for media3's DrmSessionManagerProvider.
package drm

import media.MediaEntry

fun interface DrmManagerProvider {
    fun getDrmManager(mediaItem: MediaEntry): DrmSessionManager?
}
