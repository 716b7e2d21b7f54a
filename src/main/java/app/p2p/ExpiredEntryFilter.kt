/*
 * Predicate for inventory entries whose lastSeenAt is strictly before the threshold.
 */
package app.p2p

class ExpiredEntryFilter(private val threshold: Long) : (MutableMap.MutableEntry<Any?, SegmentInventoryEntry>) -> Boolean {
    override fun invoke(entry: MutableMap.MutableEntry<Any?, SegmentInventoryEntry>): Boolean = entry.value.lastSeenAt < threshold
}
