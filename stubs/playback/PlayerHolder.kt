// Stand-in for an unknown player holder (its event sink).
package playback

class PlayerHolder(@JvmField val sink: Any?)
