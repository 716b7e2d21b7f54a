// Stand-in for media3's analytics queue-update task: the collector whose queue tracker it updates.
package engine

import analytics.AnalyticsCollector

class QueueUpdater(@JvmField val collector: AnalyticsCollector)
