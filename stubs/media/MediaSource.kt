// Stand-in for react-native-video's video source description (common.api.Source): the URI and its headers.
package media

class MediaSource(val uri: String?, val headers: Map<String, String> = emptyMap())
