package app.bridge

/** A pending channel item and its index. */
class ChannelRequest(@JvmField val index: Int, @JvmField val item: Any?)
