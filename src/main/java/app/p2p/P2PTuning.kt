package app.p2p

/**
 * Client-tunable streaming + P2P parameters. Every field is optional.
 */
data class P2PTuning(
    val enabled: Boolean? = null,
    val maxPeers: Int? = null,
    val cacheBytes: Long? = null,
    val criticalBufferSeconds: Double? = null,
    val lowBufferSeconds: Double? = null,
    val lowBuffer: P2PFetchTierTuning? = null,
    val steadyState: P2PFetchTierTuning? = null,
    val liveEdgePeerSkipSegments: Long? = null,
)
