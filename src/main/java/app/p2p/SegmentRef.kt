/*
 * Names a media segment either by chunk index or by segment name, chosen by type.
 */
package app.p2p

import org.json.JSONObject

data class SegmentRef(
    val type: String,
    val segmentName: String? = null,
    val chunkIndex: Int? = null
) {
    /**
     * Only type "chunk" keys by index and any other type keys by name, with null printed as text;
     * for example index 3 gives "chunk:3" and a missing name gives "segment:null".
     */
    fun key(): String {
        return if (this.type == "chunk") {
            "chunk:$chunkIndex"
        } else {
            "segment:$segmentName"
        }
    }

    /**
     * Unlike key(), the JSON form writes 0 for a null chunk index and an empty string for a null
     * segment name.
     */
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("type", this.type)
        
        if (this.type == "chunk") {
            json.put("chunkIndex", this.chunkIndex ?: 0)
        } else {
            json.put("segmentName", this.segmentName ?: "")
        }
        
        return json
    }
}
