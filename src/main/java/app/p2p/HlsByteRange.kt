/*
 * Describes a byte range by a start offset and an end that is exclusive and may be left open.
 */
package app.p2p

data class HlsByteRange(
    val start: Long,
    val endExclusive: Long?
) {
    val isValid: Boolean get() {
        // A range is valid when start is zero or more and any end lies past start; for example 0
        // to 100 is valid, 100 to 100 is not, and 5 to null is valid.
        return this.start >= 0L && (this.endExclusive == null || this.endExclusive > this.start)
    }

    /**
     * Hand-written equality and hash use both fields, matching what the data class would generate.
     */
    override fun hashCode(): Int {
        var result = start.hashCode()
        result = 31 * result + (endExclusive?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is HlsByteRange) {
            return false
        }

        if (this.start != other.start) {
            return false
        }

        return this.endExclusive == other.endExclusive
    }

    override fun toString(): String {
        return "HlsByteRange(start=" + start + ", endExclusive=" + endExclusive + ")"
    }
}
