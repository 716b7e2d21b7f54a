/*
 * Maps each segment to the key that PeerManager.chunkKey builds for it.
 */
package app.p2p

class PeerMapper(private val owner: PeerManager, private val kind: Int) : (SegmentRef) -> String {
  override fun invoke(segment: SegmentRef): String = PeerManager.chunkKey(segment)
}
