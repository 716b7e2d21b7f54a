// DrmManager stands for media3's DrmSessionManager, whose stand-in is drm.DrmSessionManager (joined by a typealias).
package drm

typealias DrmManager = DrmSessionManager
