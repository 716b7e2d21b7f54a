package app.p2p

/** A peer that advertises a segment, plus how to reach it. */
data class PeerCandidate(val peerId: String, val peer: PeerSession, val entry: SegmentInventoryEntry)
