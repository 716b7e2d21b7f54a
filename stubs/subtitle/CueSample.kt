// Stand-in for media3's SubtitleExtractor.Sample: a time and its encoded cues.
package subtitle

class CueSample(val timeUs: Long, val data: ByteArray)
