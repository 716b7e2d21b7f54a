/*
 * Immutable value of ICE server configurations plus a time-to-live in seconds. equals needs an
 * equal server list and the same ttl, and the constructor takes ttlSeconds before servers, the
 * reverse of toString's order.
 */
package app.p2p;

import java.util.List;

import app.format.LongAppender;

public final class TurnIceServers {
    public final List<IceServerConfig> servers;
    public final long ttlSeconds;

    public TurnIceServers(long ttlSeconds, List<IceServerConfig> servers) {
        this.servers = servers;
        this.ttlSeconds = ttlSeconds;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TurnIceServers)) {
            return false;
        }
        TurnIceServers turnIceServers = (TurnIceServers) obj;
        if (this.servers.equals(turnIceServers.servers)) {
            return this.ttlSeconds == turnIceServers.ttlSeconds;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Server list hash times 31 plus the ttl hash, matching the two fields that equals checks.
        return Long.hashCode(this.ttlSeconds) + (this.servers.hashCode() * 31);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("TurnIceServers(servers=");
        builder.append(this.servers);
        builder.append(", ttlSeconds=");
        return LongAppender.finish(builder, this.ttlSeconds, ")");
    }
}
