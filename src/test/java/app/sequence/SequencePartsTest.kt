/*
 * Checks a lazily transforming sequence, a filtering sequence, a one-pass constraint and a
 * generator fed by NextValueSource, all in one test.
 */
package app.sequence

import app.source.NextValueSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** README example: a lazily mapped sequence, a sequence constrained to one pass, a generated one. */
class SequencePartsTest {

    @Test
    fun sequenceMapsLazilyIteratesOnceWhenConstrainedAndGenerates() {
        val mapped = mutableListOf<Int>()
        // The lambda records each element it maps, so mapped shows how far evaluation has gone.
        val tens = listOf(1, 2, 3).asSequence().transform { mapped += it; it * 10 }
        assertTrue(mapped.isEmpty())
        // first() pulls a single element, so afterwards mapped holds only 1.
        assertEquals(10, tens.first())
        assertEquals(listOf(1), mapped)
        assertEquals(listOf(10, 20, 30), tens.toList())

        val evens = TransformFilterSequence(listOf(1, 2, 3, 4).asSequence(), { it % 2 == 0 }, 0)
        // Of 1 to 4, only 2 and 4 pass the predicate.
        assertEquals(listOf(2, 4), evens.toList())

        val once = tens.constrainOnce()
        // Constraining a constrained sequence returns the same object rather than wrapping it
        // again.
        assertSame(once, once.constrainOnce())
        assertEquals(listOf(10, 20, 30), once.toList())
        // The second iteration must throw IllegalStateException; reaching the AssertionError fails
        // the test.
        try {
            once.toList()
            throw AssertionError("iterated twice")
        } catch (expected: IllegalStateException) {
        }

        // Generated from NextValueSource until it gives null.
        var next = 0
        // The function yields 0, 1 and 2, then null, so the sequence ends after three values.
        NextValueSource.function = { if (next < 3) next++ else null }
        assertEquals(listOf(0, 1, 2), GeneratorSequence<Int>(InitialValueFunction(1)).toList())
    }
}
