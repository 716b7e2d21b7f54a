package app

import app.net.resolveUrl as resolve
import app.p2p.SegmentRef
import app.util.segmentRefFromJson
import app.util.segmentRefsFromJson
import org.json.JSONArray
import org.json.JSONObject
import urls.UrlBuilder

/** Shared helpers of the app: URL resolution, local proxy URLs and segment ref (de)serialisation. */
object AppInitializer {
    /** Set once the InitApp module has initialised the app. */
    @JvmStatic @Volatile var isInitialized: Boolean = false

    @JvmStatic fun resolveUrl(url: String, base: String?): String = resolve(url, base)

    @JvmStatic fun buildUrl(sessionId: String, routeType: String, absoluteUrl: String): String =
        UrlBuilder.build(sessionId, routeType, absoluteUrl)

    @JvmStatic fun encodeSegments(segments: List<SegmentRef>): JSONArray = JSONArray().apply { segments.forEach { put(it.toJson()) } }

    @JvmStatic fun decodeRef(json: JSONObject): SegmentRef? = segmentRefFromJson(json)

    @JvmStatic fun parseSegments(array: JSONArray): List<SegmentRef> = segmentRefsFromJson(array)
}
