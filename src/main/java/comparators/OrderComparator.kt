package comparators

import java.util.Comparator

/**
 * Compares [Comparable] values in natural order when [order] is 0, in reverse order otherwise.
 */
class OrderComparator(val order: Int) : Comparator<Any> {

    override fun compare(o1: Any, o2: Any) = when (order) {
        // Both values must be Comparable, or the cast throws ClassCastException.
        0 -> (o1 as Comparable<Any>).compareTo(o2 as Comparable<Any>)
        else -> (o2 as Comparable<Any>).compareTo(o1 as Comparable<Any>)
    }

    /**
     * Reversing returns the shared opposite instance, never a new wrapper, so ASCENDING and
     * DESCENDING reverse into each other.
     */
    override fun reversed(): Comparator<Any> = when (order) {
        0 -> DESCENDING
        else -> ASCENDING
    }

    companion object {
        @JvmField
        val ASCENDING = OrderComparator(0)

        @JvmField
        val DESCENDING = OrderComparator(1)
    }
}
