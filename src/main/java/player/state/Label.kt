/*
 * Value type pairing a name with an optional detail; equals and hashCode use both fields, but
 * toString shows only the name, so two labels that print alike may still differ.
 */
package player.state

class Label(
    /** Label name. */
    val name: String,
    val detail: String?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Label) {
            return false
        }
        if (name != other.name) {
            return false
        }
        if (detail != other.detail) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        // A null detail adds 0, keeping the hash consistent with equals.
        result = 31 * result + (detail?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = name

    companion object {
        /** Unknown label. */
        val UNKNOWN: Label = Label("UNKNOWN", null)
    }
}
