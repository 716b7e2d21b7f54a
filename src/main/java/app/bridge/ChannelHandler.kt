package app.bridge

/** Receives one item of a channel request, with the request's index and the holder it goes to. */
interface ChannelHandler {
    fun dispatch(index: Int, item: DataItem, holder: ItemHolder)
}
