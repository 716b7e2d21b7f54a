package app.p2p

/** Runs [action] unless the session is closing; the result is typed by [ifClosing]. */
@Suppress("UNCHECKED_CAST")
fun <T> PeerSession.runTrackedCall(ifClosing: T, action: () -> Any?): T = runTracked(ifClosing, action) as T
