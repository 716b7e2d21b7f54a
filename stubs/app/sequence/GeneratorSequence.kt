// Stand-in for Kotlin's GeneratorSequence (R8-renamed J5.c_2): b computes each element from the previous one.
package J5

import app.sequence.GeneratorIterator

class c_2<T : Any>(@JvmField val b: Function1<*, *>) : Sequence<T> {
    override fun iterator(): Iterator<T> = GeneratorIterator(this)
}
