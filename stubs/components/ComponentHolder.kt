// Stand-in for an unknown media component holder (its inner component).
package components

class ComponentHolder(@JvmField val inner: Any?)
