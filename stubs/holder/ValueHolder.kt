// Stand-in for a media3 holder of one lazily set value.
package holder

class ValueHolder(@JvmField var value: Any? = null)
