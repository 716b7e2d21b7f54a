package app.util

import app.p2p.SegmentRef
import org.json.JSONArray
import org.json.JSONObject

/** Inverse of [SegmentRef.toJson]; null for an unknown type or a missing name/index. */
fun segmentRefFromJson(json: JSONObject): SegmentRef? = when (json.optString("type")) {
    "chunk" -> if (json.has("chunkIndex")) SegmentRef("chunk", chunkIndex = json.optInt("chunkIndex")) else null
    "segment" -> json.optString("segmentName").ifEmpty { null }?.let { SegmentRef("segment", it) }
    else -> null
}

/** The valid refs of [array], in order; entries that are not objects or not valid are skipped. */
fun segmentRefsFromJson(array: JSONArray): List<SegmentRef> =
    (0 until array.length()).mapNotNull { i -> array.optJSONObject(i)?.let { segmentRefFromJson(it) } }
