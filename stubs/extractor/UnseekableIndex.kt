// Stand-in for media3's SeekMap.Unseekable: a known duration and no seeking.
package extractor

class UnseekableIndex(private val durationUs: Long) : SeekIndex {
    override fun durationUs(): Long = durationUs

    override fun isSeekable(): Boolean = false
}
