package startup

// The listener the instance manager hands to its context-ready runnable is the app's host.InstanceListener.
typealias ContextReadyListener = host.InstanceListener
