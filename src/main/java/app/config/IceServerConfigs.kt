/*
 * Turns the tracker's tuning JSON into P2PTuning: parseTuning reads the top-level fields, tier
 * reads the nested lowBuffer and steadyState objects, and both read numbers through number, so a
 * field is set only when its JSON value has the right type.
 */
package app.config

import app.p2p.P2PFetchTierTuning
import app.p2p.P2PTuning
import org.json.JSONObject

/** Reads the tracker's P2P settings. */
object IceServerConfigs {
    /** The tracker's "tuning" object as [P2PTuning]; absent or mistyped fields stay null, a null object gives all defaults. */
    fun parseTuning(json: JSONObject?): P2PTuning {
        if (json == null) return P2PTuning()
        // Numbers are narrowed with Kotlin conversions, so a maxPeers of 4.7 becomes 4.
        return P2PTuning(
            enabled = json.opt("enabled") as? Boolean,
            maxPeers = number(json, "maxPeers")?.toInt(),
            cacheBytes = number(json, "cacheBytes")?.toLong(),
            criticalBufferSeconds = number(json, "criticalBufferSeconds")?.toDouble(),
            lowBufferSeconds = number(json, "lowBufferSeconds")?.toDouble(),
            lowBuffer = tier(json.optJSONObject("lowBuffer")),
            steadyState = tier(json.optJSONObject("steadyState")),
            liveEdgePeerSkipSegments = number(json, "liveEdgePeerSkipSegments")?.toLong(),
        )
    }

    /**
     * A missing or non-object tier gives null, not a tier of null fields.
     */
    private fun tier(json: JSONObject?): P2PFetchTierTuning? = json?.let {
        P2PFetchTierTuning(
            number(it, "discoveryWaitMs")?.toLong(),
            number(it, "requestTimeoutMs")?.toLong(),
            number(it, "maxPeerAttempts")?.toInt(),
        )
    }

    /**
     * A quoted "5" is a String, not a Number, so it reads as null.
     */
    private fun number(json: JSONObject, key: String): Number? = json.opt(key) as? Number
}
