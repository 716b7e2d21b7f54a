package app.p2p

/** The buffer-based limits for peer fetches (skip, discovery wait, request timeout, attempts). */
typealias PeerPolicy = PeerFetchTier
