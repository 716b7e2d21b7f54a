// Stand-in for Kotlin's GeneratorSequence: getNextValue computes each element from the previous one.
package app.sequence

class GeneratorSequence<T : Any>(@JvmField val getNextValue: Function1<*, *>) : Sequence<T> {
    override fun iterator(): Iterator<T> = GeneratorIterator(this)
}
