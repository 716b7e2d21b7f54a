/*
 * Pairs a segment reference with a lastSeenAt time value.
 */
package app.p2p

data class SegmentInventoryEntry(
    val ref: SegmentRef,
    val lastSeenAt: Long
)
