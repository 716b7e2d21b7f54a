// Stand-in for media3's MediaSource.MediaPeriodId (an opaque value passed along with events).
package app.bridge

class BridgeValue
