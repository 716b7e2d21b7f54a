// Stand-in for media3's DefaultTrackSelector.TrackInfo.Factory.
package selection

import com.google.common.collect.ImmutableList
import media.TrackSet

/**
 * Not generic here, unlike media3's Factory, whose type parameter fixes the candidates' type.
 */
fun interface TrackCandidateFactory {
    fun createCandidates(rendererIndex: Int, trackGroup: TrackSet, formatSupport: IntArray): ImmutableList<Any>
}
