// Stand-in for media3's SeekMap.
package extractor

interface SeekIndex {
    fun durationUs(): Long

    fun isSeekable(): Boolean
}
