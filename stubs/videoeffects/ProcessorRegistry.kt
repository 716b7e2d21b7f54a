// Stand-in for react-native-webrtc's videoEffects ProcessorProvider: video frame processors by name.
package videoeffects

object ProcessorRegistry {
    @JvmField val processors: MutableMap<String, Any?> = HashMap()
}
