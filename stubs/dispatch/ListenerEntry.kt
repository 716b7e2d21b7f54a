// Stand-in for a media3 event dispatcher's entry: the window index and media period id it reports.
package dispatch

class ListenerEntry(@JvmField val index: Int, @JvmField val id: Any?)
