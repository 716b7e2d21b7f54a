// Stand-in for media3's AnalyticsListener.EventTime: when an analytics event happened.
package analytics

class AnalyticsEventTime(val realtimeMs: Long, val currentPlaybackPositionMs: Long)
