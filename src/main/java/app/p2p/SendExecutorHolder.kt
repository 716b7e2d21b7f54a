/*
 * Single-thread executor on which PeerManager closes and disposes native channels and connections.
 */
package app.p2p

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal object SendExecutorHolder {
    @JvmField val executor: ExecutorService = Executors.newSingleThreadExecutor(DaemonThreadFactory())
}
