package app.p2p

/** A request sent to a peer and awaiting its answer. */
typealias PendingPeerRequest = FetchRequest
