package app.bridge

/** Receives the items a [ChannelHandler] dispatches. */
open class ItemHolder
