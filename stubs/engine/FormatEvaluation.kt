// Stand-in for media3's DecoderReuseEvaluation.
package engine

open class FormatEvaluation
