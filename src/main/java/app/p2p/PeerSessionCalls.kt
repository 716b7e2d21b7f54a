package app.p2p

// The exchange's names for PeerSession.runTracked and for the class forms of its actions.
typealias RemoteAnswerAction = SetRemoteAnswerAction
typealias AddIceCandidateAction = AddIceCandidatesAction
typealias PeerSignalAction = SetDescriptionAction
typealias SegmentRefFormatter = PeerMapper

/** Runs [action] unless the session is closing; the result is typed by [ifClosing]. */
@Suppress("UNCHECKED_CAST")
fun <T> PeerSession.runTrackedCall(ifClosing: T, action: () -> Any?): T = runTracked(ifClosing, action) as T

@Suppress("UNCHECKED_CAST")
fun <T> PeerSession.runGuarded(ifClosing: T, action: () -> Any?): T = runTracked(ifClosing, action) as T
