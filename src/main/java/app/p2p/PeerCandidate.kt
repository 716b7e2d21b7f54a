package app.p2p

/** A peer that advertises a segment, plus how to reach it. */
data class PeerCandidate(@JvmField val peerId: String, @JvmField val peer: PeerSession, @JvmField val entry: SegmentInventoryEntry)
