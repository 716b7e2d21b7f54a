// Stand-in for media3's DrmSessionEventListener.EventDispatcher (window index and media period id).
package drm

import app.bridge.BridgeValue

class SourceRecord(@JvmField val index: Int, @JvmField val value: BridgeValue)
