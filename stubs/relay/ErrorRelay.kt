// Stand-in for a media3 analytics error-relay task: the holder of the collector it reports to.
package relay

import holder.ValueHolder

class ErrorRelay(@JvmField val holder: ValueHolder)
