package app.sequence

class TransformFilterSequence<T, R>(
    val source: Sequence<T>,
    val function: (T) -> R,
    // 0 filters the source by the function, any other value maps the source through it
    val mode: Int,
) : Sequence<R> {

    override fun iterator(): Iterator<R> {
        // Mode 0 keeps only elements the function accepts; any other mode maps each element.
        when (mode) {
            0 ->
                return FilteringIterator(this)
            else ->
                return TransformingIterator(this)
        }
    }
}
