/*
 * Immutable value holding one tier's peer-fetch settings: whether to skip peers, how long to wait
 * for discovery, the per-request timeout and the number of peers to try. equals compares all four
 * fields, and toString prints them in declaration order.
 */
package app.p2p;

import app.text.IntAppender;

public final class PeerFetchTier {
    public final boolean skipPeerFetch;
    public final long peerDiscoveryWaitMs;
    public final long peerRequestTimeoutMs;
    public final int maxPeerAttempts;

    public PeerFetchTier(boolean skipPeerFetch, long peerDiscoveryWaitMs, long peerRequestTimeoutMs, int maxPeerAttempts) {
        this.skipPeerFetch = skipPeerFetch;
        this.peerDiscoveryWaitMs = peerDiscoveryWaitMs;
        this.peerRequestTimeoutMs = peerRequestTimeoutMs;
        this.maxPeerAttempts = maxPeerAttempts;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PeerFetchTier)) {
            return false;
        }
        PeerFetchTier peerFetchTier = (PeerFetchTier) obj;
        if (this.skipPeerFetch != peerFetchTier.skipPeerFetch) {
            return false;
        }
        if (this.peerDiscoveryWaitMs != peerFetchTier.peerDiscoveryWaitMs) {
            return false;
        }
        if (this.peerRequestTimeoutMs != peerFetchTier.peerRequestTimeoutMs) {
            return false;
        }
        return this.maxPeerAttempts == peerFetchTier.maxPeerAttempts;
    }

    @Override
    public final int hashCode() {
        // Equivalent to ((h(skip)*31 + h(wait))*31 + h(timeout))*31 + h(attempts), folding the
        // fields in declaration order so that equal tiers always hash equally.
        return Integer.hashCode(this.maxPeerAttempts) + ((Long.hashCode(this.peerRequestTimeoutMs) + ((Long.hashCode(this.peerDiscoveryWaitMs) + (Boolean.hashCode(this.skipPeerFetch) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("PeerFetchTier(skipPeerFetch=");
        builder.append(this.skipPeerFetch);
        builder.append(", peerDiscoveryWaitMs=");
        builder.append(this.peerDiscoveryWaitMs);
        builder.append(", peerRequestTimeoutMs=");
        builder.append(this.peerRequestTimeoutMs);
        builder.append(", maxPeerAttempts=");
        return IntAppender.finish(builder, this.maxPeerAttempts, ")");
    }
}
