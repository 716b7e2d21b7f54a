// Stand-in for media3's DrmSessionEventListener (one event callback).
package drm

import app.bridge.BridgeValue

interface DrmListener {
    fun onEvent(windowIndex: Int, value: BridgeValue, state: Int)
}
