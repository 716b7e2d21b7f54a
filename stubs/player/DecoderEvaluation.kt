// Stand-in for media3's DecoderReuseEvaluation: whether a decoder is reused for a new format.
package player

class DecoderEvaluation(val decoderName: String, val result: Int)
