/*
 * Immutable pair of the resolved edge node list and the tuning settings, compared, hashed and
 * printed by both fields.
 */
package app.p2p;

import java.util.List;

public final class ResolvedLocations {
    public final List<EdgeLocation> edgeNodes;
    public final P2PTuning tuning;

    public ResolvedLocations(List<EdgeLocation> edgeNodes, P2PTuning tuning) {
        this.edgeNodes = edgeNodes;
        this.tuning = tuning;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ResolvedLocations)) {
            return false;
        }
        ResolvedLocations resolvedLocations = (ResolvedLocations) obj;
        if (!this.edgeNodes.equals(resolvedLocations.edgeNodes)) {
            return false;
        }
        return this.tuning.equals(resolvedLocations.tuning);
    }

    @Override
    public final int hashCode() {
        // Edge list hash times 31 plus tuning hash, so equal lists with equal tunings always give
        // equal hashes.
        return this.tuning.hashCode() + (this.edgeNodes.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "ResolvedLocations(edgeNodes=" + this.edgeNodes + ", tuning=" + this.tuning + ")";
    }
}
