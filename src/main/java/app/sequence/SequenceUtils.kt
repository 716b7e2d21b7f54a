/*
 * Extension helpers: wrap a sequence in ConstrainedSequence at most once, and map one through
 * TransformFilterSequence.
 */
package app.sequence

fun <T> Sequence<T>.constrainOnce(): Sequence<T> {
    return this as? ConstrainedSequence<T> ?: ConstrainedSequence(this)
}

fun <T, R> Sequence<T>.transform(
    transformer: (T) -> R,
): TransformFilterSequence<T, R> = TransformFilterSequence(this, transformer, 1)
