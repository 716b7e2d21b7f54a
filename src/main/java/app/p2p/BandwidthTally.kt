/*
 * Pairs a strategy and optional source peer with an atomically growing byte total.
 */
package app.p2p

import java.util.concurrent.atomic.AtomicLong

data class BandwidthTally(val strategy: String, val sourcePeerId: String?, val bytes: AtomicLong)
