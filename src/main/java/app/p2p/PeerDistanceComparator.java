/*
 * Orders peer candidates by PeerManager.peerScore, with every candidate scored at the same
 * reference time so one sort sees consistent values.
 */
package app.p2p;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class PeerDistanceComparator implements Comparator {
    public final PeerManager scorer;
    public final long referenceTimeMs;

    public PeerDistanceComparator(PeerManager scorer, long referenceTimeMs) {
        this.scorer = scorer;
        this.referenceTimeMs = referenceTimeMs;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Scoring obj2 as the first operand reverses the natural order, so a candidate scoring 0.9
        // precedes one scoring 0.4; compareValues ranks null below any score, so null scores sort
        // last.
        Double scoreA = PeerManager.peerScore(
                scorer,
                ((PeerCandidate) obj2).peer,
                ((PeerCandidate) obj2).entry,
                referenceTimeMs
        );

        Double scoreB = PeerManager.peerScore(
                scorer,
                ((PeerCandidate) obj).peer,
                ((PeerCandidate) obj).entry,
                referenceTimeMs
        );

        return ComparisonsKt.compareValues(scoreA, scoreB);
    }
}
