/*
 * Holds byte arrays by key within an entry-count and total-byte limit, evicting earliest-inserted
 * keys first; both methods lock the instance.
 */
package app.p2p

class LruByteCache(private val maxEntries: Int, private val maxBytes: Long) {
    private val order = ArrayDeque<String>()
    val entries = LinkedHashMap<String, ByteArray>()
    private var currentBytes = 0L
        get() = field
        set(value) { field = value }

    @Synchronized
    operator fun get(key: String): ByteArray? = entries[key]

    @Synchronized
    fun put(key: String, bytes: ByteArray) {
        val previous = entries.remove(key)
        // A replaced key keeps its queue slot, so overwriting never moves it back in eviction
        // order.
        if (previous != null) currentBytes -= previous.size.toLong() else order.addLast(key)
        entries[key] = bytes
        currentBytes += bytes.size.toLong()

        // Negative limits act as zero; a maxBytes of zero evicts every non-empty entry.
        while ((order.size > maxEntries.coerceAtLeast(0) || currentBytes > maxBytes.coerceAtLeast(0)) && !order.isEmpty()) {
            val oldest = (if (order.isEmpty()) null else order.removeFirst()) ?: break
            currentBytes -= (entries.remove(oldest)?.size ?: 0).toLong()
        }
    }
}
