// Stand-in for media3's FlacStreamMetadata: sample rate and total samples.
package extractor

class StreamInfo(val sampleRate: Int, val totalSamples: Long)
