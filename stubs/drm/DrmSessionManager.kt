// Stand-in for the player library's DRM session manager (media3 DrmSessionManager); no member is called.
package drm

interface DrmSessionManager
