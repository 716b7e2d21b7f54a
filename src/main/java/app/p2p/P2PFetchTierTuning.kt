/*
 * Groups optional wait, timeout and attempt limits for one fetch tier.
 */
package app.p2p

data class P2PFetchTierTuning(
    val discoveryWaitMs: Long? = null,
    val requestTimeoutMs: Long? = null,
    val maxPeerAttempts: Int? = null,
)
