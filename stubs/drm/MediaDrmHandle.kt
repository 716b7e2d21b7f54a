// Stand-in for media3's ExoMediaDrm; no member is called.
package drm

interface MediaDrmHandle
