// Stand-in for media3's FlagSet: the event flags raised in one iteration.
package media

class EventFlags(vararg val flags: Int)
