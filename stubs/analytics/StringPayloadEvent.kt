// Stand-in for a media3 analytics event that carries one string (such as a decoder name).
package analytics

class StringPayloadEvent(@JvmField val eventTime: Any?, @JvmField val payload: String, @JvmField val flag: Int)
