// Stand-in for media3's SphericalGLSurfaceView under its R8 name: the same class as video.GlVideoSurface.
package I0

typealias l_2 = video.GlVideoSurface
