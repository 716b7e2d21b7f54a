// Stand-in for media3's SphericalGLSurfaceView: its surface texture, surface and the listeners told of them.
package video

import android.content.Context
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.View
import java.util.concurrent.CopyOnWriteArrayList
import playback.PlaybackComponentListener

class GlVideoSurface(context: Context) : View(context) {
    @JvmField var surfaceTexture: SurfaceTexture? = null
    @JvmField var surface: Surface? = null
    @JvmField val surfaceListeners = CopyOnWriteArrayList<PlaybackComponentListener>()
}
