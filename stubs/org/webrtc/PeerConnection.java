// Stand-in for WebRTC's PeerConnection: connections in one process pair up through their SDP and carry data channels.
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The session id in an SDP's o= line names its connection in a process-wide registry, so setting a remote description
 * links the two ends; ICE candidates (whose ufrag is that id) are exchanged, then both ends connect and open their data
 * channels in memory. States and callbacks arrive as the library's do, on each connection's own signaling and network
 * threads.
 */
public class PeerConnection {
    /**
     * Runs the signaling calls as tasks on each connection's single signaling thread and keeps all
     * pairing state under one process-wide lock. Unlike the library, no sockets or media are
     * involved, so only connections in this process can connect and only data channels are
     * negotiated.
     */
    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        /**
         * The connection never calls onAddStream, onRemoveStream, onAddTrack,
         * onIceCandidatesRemoved or onRenegotiationNeeded, all of which the library can raise.
         */
        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    /** Taken and unused: connections pair in-process, with no STUN or TURN server between them. */
    public static class IceServer {
        public static Builder builder(List<String> urls) {
            return new Builder();
        }

        public static class Builder {
            public Builder setUsername(String username) {
                return this;
            }

            public Builder setPassword(String password) {
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer();
            }
        }
    }

    public static class RTCConfiguration {
        public RTCConfiguration(List<IceServer> iceServers) {
        }
    }

    /** Guards the state of every connection and channel, so both ends of a pair change together. */
    static final Object LOCK = new Object();
    private static final Map<String, PeerConnection> REGISTRY = new ConcurrentHashMap<>();
    private static final AtomicInteger PORTS = new AtomicInteger(50000);
    private static final Pattern ORIGIN = Pattern.compile("(?m)^o=\\S+ (\\d+) ");
    private static final Pattern UFRAG = Pattern.compile(" ufrag (\\S+)");

    private final Observer observer;
    private final String sessionId;
    private final int port;
    private final ExecutorService signalingThread;
    final ExecutorService networkThread;
    private final List<DataChannel> channels = new ArrayList<>();
    private int nextChannelId;

    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceGatheringState gatheringState = IceGatheringState.NEW;
    private PeerConnection remote;
    private boolean remoteCandidateAdded;
    private boolean connected;
    private boolean closed;
    private volatile boolean disposed;

    PeerConnection(RTCConfiguration config, Observer observer) {
        this.observer = observer;
        // Ports count up from 50001 across the process and only label the one host candidate and
        // the stats ids, where the library gathers candidates on sockets bound to the device's
        // interfaces.
        this.port = PORTS.incrementAndGet();
        String id;
        do {
            id = Long.toString(ThreadLocalRandom.current().nextLong(1L, Long.MAX_VALUE));
        } while (REGISTRY.putIfAbsent(id, this) != null);
        this.sessionId = id;
        this.signalingThread = Executors.newSingleThreadExecutor(runnable -> daemon(runnable, "signaling"));
        this.networkThread = Executors.newSingleThreadExecutor(runnable -> daemon(runnable, "network"));
    }

    private Thread daemon(Runnable runnable, String role) {
        Thread thread = new Thread(runnable, "webrtc-" + role + "-" + port);
        thread.setDaemon(true);
        return thread;
    }

    static void post(ExecutorService executor, Runnable task) {
        try {
            executor.execute(task);
        } catch (RejectedExecutionException ignored) {
            // The connection was disposed: its callbacks are gone with it.
        }
    }

    void onSignalingThread(Runnable task) {
        post(signalingThread, task);
    }

    private void notifyObserver(Consumer<Observer> call) {
        if (!disposed) call.accept(observer);
    }

    public SessionDescription getLocalDescription() {
        synchronized (LOCK) {
            return localDescription;
        }
    }

    public SessionDescription getRemoteDescription() {
        synchronized (LOCK) {
            return remoteDescription;
        }
    }

    public List<RtpTransceiver> getTransceivers() {
        // Only data channels are negotiated here; no media sections carry transceivers.
        return Collections.emptyList();
    }

    /**
     * The constraints are ignored here, as in createAnswer, where the library applies them to the
     * description it builds.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        onSignalingThread(() -> {
            SessionDescription offer = null;
            synchronized (LOCK) {
                if (!closed) offer = new SessionDescription(SessionDescription.Type.OFFER, sdp(true));
            }
            if (offer == null) sdpObserver.onCreateFailure("connection closed");
            else sdpObserver.onCreateSuccess(offer);
        });
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        onSignalingThread(() -> {
            SessionDescription answer = null;
            String error = null;
            synchronized (LOCK) {
                if (closed) error = "connection closed";
                else if (signalingState != SignalingState.HAVE_REMOTE_OFFER) error = "no remote offer to answer (" + signalingState + ")";
                else answer = new SessionDescription(SessionDescription.Type.ANSWER, sdp(false));
            }
            if (error != null) sdpObserver.onCreateFailure(error);
            else sdpObserver.onCreateSuccess(answer);
        });
    }

    /**
     * Always holds exactly one data-channel section, even before any channel is created, where the
     * library's description has a section only for the channels and transceivers added.
     */
    private String sdp(boolean offer) {
        return "v=0\r\n"
                + "o=- " + sessionId + " 2 IN IP4 127.0.0.1\r\n"
                + "s=-\r\n"
                + "t=0 0\r\n"
                + "a=group:BUNDLE 0\r\n"
                + "m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\n"
                + "c=IN IP4 0.0.0.0\r\n"
                + "a=ice-ufrag:" + sessionId + "\r\n"
                + "a=setup:" + (offer ? "actpass" : "active") + "\r\n"
                + "a=mid:0\r\n"
                + "a=sctp-port:5000\r\n";
    }

    private static String sessionIdOf(String sdp) {
        if (sdp == null) return null;
        Matcher matcher = ORIGIN.matcher(sdp);
        return matcher.find() ? matcher.group(1) : null;
    }

    /** The signaling state after applying a description, or null when the state does not allow it. */
    private SignalingState nextState(SessionDescription.Type type, boolean local) {
        if (type == SessionDescription.Type.OFFER) {
            SignalingState next = local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER;
            return signalingState == SignalingState.STABLE || signalingState == next ? next : null;
        }
        if (type == SessionDescription.Type.ANSWER) {
            SignalingState expected = local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER;
            return signalingState == expected ? SignalingState.STABLE : null;
        }
        return null;
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        onSignalingThread(() -> {
            String error = null;
            SignalingState changed = null;
            boolean gather = false;
            synchronized (LOCK) {
                SignalingState next = nextState(sdp.type, true);
                if (closed) error = "connection closed";
                else if (!sessionId.equals(sessionIdOf(sdp.description))) error = "local " + sdp.type + " made by another connection";
                else if (next == null) error = "local " + sdp.type + " not allowed in " + signalingState;
                else {
                    localDescription = sdp;
                    if (next != signalingState) changed = next;
                    signalingState = next;
                    if (gatheringState == IceGatheringState.NEW) {
                        gatheringState = IceGatheringState.GATHERING;
                        gather = true;
                    }
                }
            }
            if (!reportSet(sdpObserver, error, changed)) return;
            if (gather) {
                // One host candidate on the loopback address; its ufrag names this connection.
                String line = "candidate:1 1 udp 2122260223 127.0.0.1 " + port + " typ host generation 0 ufrag " + sessionId;
                notifyObserver(o -> o.onIceGatheringChange(IceGatheringState.GATHERING));
                notifyObserver(o -> o.onIceCandidate(new IceCandidate("0", 0, line)));
                synchronized (LOCK) {
                    gatheringState = IceGatheringState.COMPLETE;
                }
                notifyObserver(o -> o.onIceGatheringChange(IceGatheringState.COMPLETE));
            }
            tryConnect();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        onSignalingThread(() -> {
            String error = null;
            SignalingState changed = null;
            synchronized (LOCK) {
                String remoteId = sessionIdOf(sdp.description);
                SignalingState next = nextState(sdp.type, false);
                if (closed) error = "connection closed";
                else if (remoteId == null) error = "remote " + sdp.type + " has no o= session id";
                else if (next == null) error = "remote " + sdp.type + " not allowed in " + signalingState;
                else {
                    remoteDescription = sdp;
                    if (next != signalingState) changed = next;
                    signalingState = next;
                    PeerConnection other = REGISTRY.get(remoteId);
                    remote = other == this ? null : other;
                }
            }
            if (reportSet(sdpObserver, error, changed)) tryConnect();
        });
    }

    /** Tells the observer how setting a description ended, and the observers a state change; true when it was set. */
    private boolean reportSet(SdpObserver sdpObserver, String error, SignalingState changed) {
        if (error != null) {
            sdpObserver.onSetFailure(error);
            return false;
        }
        if (changed != null) notifyObserver(o -> o.onSignalingChange(changed));
        sdpObserver.onSetSuccess();
        return true;
    }

    /** Accepts a remote candidate once the remote description is set and the candidate belongs to it. */
    public boolean addIceCandidate(IceCandidate candidate) {
        synchronized (LOCK) {
            if (closed || remoteDescription == null || candidate == null || candidate.sdp == null) return false;
            Matcher matcher = UFRAG.matcher(candidate.sdp);
            if (!matcher.find() || !matcher.group(1).equals(sessionIdOf(remoteDescription.description))) return false;
            remoteCandidateAdded = true;
        }
        onSignalingThread(this::tryConnect);
        return true;
    }

    /**
     * Connects the pair once both ends hold each other's descriptions and one end has a candidate of the other
     * (connectivity checks from that end reach the other), then opens every data channel on both sides.
     */
    private void tryConnect() {
        PeerConnection other;
        List<DataChannel[]> toOpen = new ArrayList<>();
        synchronized (LOCK) {
            other = remote;
            if (closed || connected || other == null || other.closed || other.remote != this) return;
            if (localDescription == null || remoteDescription == null) return;
            if (other.localDescription == null || other.remoteDescription == null) return;
            if (!remoteCandidateAdded && !other.remoteCandidateAdded) return;
            connected = true;
            other.connected = true;
            for (DataChannel channel : new ArrayList<>(channels)) {
                if (channel.peer == null) toOpen.add(new DataChannel[] {channel, other.attachCounterpart(channel)});
            }
            for (DataChannel channel : new ArrayList<>(other.channels)) {
                if (channel.peer == null) toOpen.add(new DataChannel[] {channel, attachCounterpart(channel)});
            }
        }
        announceConnected();
        other.announceConnected();
        for (DataChannel[] pair : toOpen) openChannel(pair[0], pair[1]);
    }

    private void announceConnected() {
        onSignalingThread(() -> {
            notifyObserver(o -> o.onIceConnectionChange(IceConnectionState.CHECKING));
            notifyObserver(o -> o.onIceConnectionReceivingChange(true));
            notifyObserver(o -> o.onIceConnectionChange(IceConnectionState.CONNECTED));
        });
    }

    /** The remote end of a channel created on the other connection (held under LOCK). */
    private DataChannel attachCounterpart(DataChannel local) {
        DataChannel counterpart = new DataChannel(this, local.labelValue, local.idValue);
        counterpart.peer = local;
        local.peer = counterpart;
        channels.add(counterpart);
        return counterpart;
    }

    /** The remote side hears of the channel first (onDataChannel), then both ends open. */
    private static void openChannel(DataChannel local, DataChannel counterpart) {
        PeerConnection receiver = counterpart.owner;
        receiver.onSignalingThread(() -> {
            receiver.notifyObserver(o -> o.onDataChannel(counterpart));
            counterpart.opened();
            local.owner.onSignalingThread(local::opened);
        });
    }

    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        DataChannel channel;
        DataChannel counterpart = null;
        synchronized (LOCK) {
            if (closed) return null;
            // Ids count up from 0 on each connection, and the counterpart reuses the id, where the
            // library allocates SCTP stream ids by DTLS role, even on one end and odd on the
            // other.
            channel = new DataChannel(this, label, nextChannelId++);
            channels.add(channel);
            if (connected && remote != null) counterpart = remote.attachCounterpart(channel);
        }
        if (counterpart != null) openChannel(channel, counterpart);
        return channel;
    }

    public void getStats(RTCStatsCollectorCallback callback) {
        onSignalingThread(() -> callback.onStatsDelivered(report()));
    }

    /** Only what the app reads: the connected pair, the transport's pick of it and both candidates' types. */
    private RTCStatsReport report() {
        Map<String, RTCStats> stats = new LinkedHashMap<>();
        synchronized (LOCK) {
            if (connected && remote != null) {
                String pairId = "CP" + port + "_" + remote.port;
                Map<String, Object> transport = new LinkedHashMap<>();
                transport.put("selectedCandidatePairId", pairId);
                stats.put("T01", new RTCStats("transport", transport));
                Map<String, Object> pair = new LinkedHashMap<>();
                pair.put("localCandidateId", "I" + port);
                pair.put("remoteCandidateId", "I" + remote.port);
                pair.put("nominated", true);
                stats.put(pairId, new RTCStats("candidate-pair", pair));
                stats.put("I" + port, hostCandidate("local-candidate"));
                stats.put("I" + remote.port, hostCandidate("remote-candidate"));
            }
        }
        return new RTCStatsReport(stats);
    }

    private static RTCStats hostCandidate(String type) {
        Map<String, Object> members = new LinkedHashMap<>();
        members.put("candidateType", "host");
        return new RTCStats(type, members);
    }

    public void close() {
        List<DataChannel> open;
        PeerConnection other;
        boolean wasConnected;
        synchronized (LOCK) {
            if (closed) return;
            closed = true;
            other = remote;
            wasConnected = connected;
            connected = false;
            signalingState = SignalingState.CLOSED;
            open = new ArrayList<>(channels);
        }
        REGISTRY.remove(sessionId, this);
        for (DataChannel channel : open) channel.closeFromConnection();
        onSignalingThread(() -> {
            notifyObserver(o -> o.onSignalingChange(SignalingState.CLOSED));
            notifyObserver(o -> o.onIceConnectionChange(IceConnectionState.CLOSED));
        });
        if (other != null && wasConnected) other.onSignalingThread(() -> other.remoteGone(this));
    }

    /** The other end went away: its packets stop, so ICE reports the connection as disconnected. */
    private void remoteGone(PeerConnection gone) {
        synchronized (LOCK) {
            if (closed || remote != gone || !connected) return;
            connected = false;
        }
        notifyObserver(o -> o.onIceConnectionChange(IceConnectionState.DISCONNECTED));
    }

    public void dispose() {
        close();
        disposed = true;
        signalingThread.shutdown();
        networkThread.shutdown();
    }
}
