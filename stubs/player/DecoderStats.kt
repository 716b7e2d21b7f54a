// Stand-in for media3's DecoderCounters.
package player

class DecoderStats {
    var renderedOutputBufferCount = 0
    var droppedBufferCount = 0
}
