// Stand-in for media3's Timeline.Period.
package media

open class TimelinePeriod
