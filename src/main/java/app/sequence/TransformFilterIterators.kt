package app.sequence

/** Iterates the source elements the sequence's function accepts (mode 0). */
class FilteringIterator<T, R>(val sequence: TransformFilterSequence<T, R>) : Iterator<R> {
    private val source = sequence.source.iterator()
    private var nextItem: T? = null

    // -1: not looked ahead yet, 0: source exhausted, 1: nextItem is accepted
    private var state = -1

    private fun calcNext() {
        while (source.hasNext()) {
            val item = source.next()
            if (sequence.function(item) == true) {
                nextItem = item
                state = 1
                return
            }
        }
        state = 0
    }

    override fun hasNext(): Boolean {
        if (state == -1) calcNext()
        return state == 1
    }

    @Suppress("UNCHECKED_CAST")
    override fun next(): R {
        if (!hasNext()) throw NoSuchElementException()
        val result = nextItem
        nextItem = null
        state = -1
        return result as R
    }
}

/** Maps each source element through the sequence's function as it is read (mode 1). */
class TransformingIterator<T, R>(val sequence: TransformFilterSequence<T, R>) : Iterator<R> {
    private val source = sequence.source.iterator()

    override fun hasNext(): Boolean = source.hasNext()

    override fun next(): R = sequence.function(source.next())
}
