package app.p2p

class PeerMapper(private val owner: PeerManager, private val kind: Int) : (SegmentRef) -> Any? {
  /**
   * Every segment maps to PeerManager.chunkKey, whatever the kind.
   */
  override fun invoke(segment: SegmentRef): Any? = PeerManager.chunkKey(segment)
}
