/*
 * Checks that the two OrderComparator constants sort in opposite orders and that reversing either
 * one returns the same instance as the other constant.
 */
package comparators

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

/** README example: sorting both ways, and reversing into the other order. */
class OrderComparatorTest {

    @Test
    fun sortsBothWaysAndReversesIntoTheOther() {
        assertEquals(listOf(1, 2, 3), listOf(3, 1, 2).sortedWith(OrderComparator.ASCENDING))
        assertEquals(listOf("c", "b", "a"), listOf("b", "c", "a").sortedWith(OrderComparator.DESCENDING))
        // assertSame checks identity, so a reversed() that built an equal but new comparator would
        // fail here.
        assertSame(OrderComparator.DESCENDING, OrderComparator.ASCENDING.reversed())
        assertSame(OrderComparator.ASCENDING, OrderComparator.DESCENDING.reversed())
    }
}
