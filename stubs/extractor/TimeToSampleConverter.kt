// Stand-in for media3's BinarySearchSeeker.SeekTimestampConverter.
package extractor

fun interface TimeToSampleConverter {
    fun timeUsToSample(timeUs: Long): Long
}
