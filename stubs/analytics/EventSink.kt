// Stand-in for a media3 event-dispatch listener taking (windowIndex, mediaPeriodId, value).
package analytics

import app.bridge.BridgeValue

interface EventSink {
    fun dispatch(windowIndex: Int?, value: BridgeValue, key: Int)
}
