package app.sequence

import app.source.NextValueSource
import java.util.NoSuchElementException

class GeneratorIterator<T : Any>(
    val generator: GeneratorSequence<T>,
) : Iterator<T> {
    var nextValue: T? = null

    // -2: nothing computed yet, -1: next element still to compute, 0: no more elements, 1: element ready
    var state: Int = -2

    fun calcNext() {
        val nextItem =
            if (state == -2) {
                // The first call takes a fresh seed; later calls derive each element from the
                // previous one.
                NextValueSource.function.invoke()
            } else {
                (generator.getNextValue as InitialValueFunction).invoke(nextValue!!)
            }
        nextValue = nextItem as T?
        if (nextItem == null) {
            state = 0 // No more elements
        } else {
            state = 1 // Next element acquired
        }
    }

    override operator
    fun hasNext(): Boolean {
        if (state < 0) {
            calcNext()
        }
        return state == 1
    }

    override operator
    fun next(): T {
        if (!hasNext()) {
            throw NoSuchElementException()
        }
        val result = nextValue

        // The element is computed lazily, on the next hasNext or next call.
        state = -1 // The following element has to be computed on the next call

        return result as T
    }
}
