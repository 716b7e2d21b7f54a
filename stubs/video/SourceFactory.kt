// Stand-in for react-native-video's Source.parse: builds a video source from the JS source map.
package video

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import media.MediaSource

object SourceFactory {
    fun create(context: ReactApplicationContext, map: ReadableMap): MediaSource =
        MediaSource(if (map.hasKey("uri")) map.getString("uri") else null)
}
