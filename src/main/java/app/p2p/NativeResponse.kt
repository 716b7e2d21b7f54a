/*
 * Wraps fetched bytes together with an optional content type and source URL.
 */
package app.p2p

class NativeResponse(
    val bytes: ByteArray,
    val contentType: String?,
    val url: String?
) {

    override fun hashCode(): Int {
        // The hash comes from the array contents, so two responses holding equal bytes in separate
        // arrays hash alike yet are not equal.
        var result = bytes.contentHashCode()
        result = 31 * result + (contentType?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        return result
    }

    /**
     * Equality needs the very same byte array, plus equal content type and URL, each of which may
     * be null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is NativeResponse) {
            return false
        }

        // Byte arrays are compared by reference.
        if (this.bytes !== other.bytes) {
            return false
        }

        if (this.contentType != other.contentType) {
            return false
        }

        return this.url == other.url
    }

    /**
     * Arrays.toString writes out every byte, so the string grows with the payload size.
     */
    override fun toString(): String = "PeldeRiaNativeResponse(bytes=" + java.util.Arrays.toString(this.bytes) + ", contentType=" + this.contentType + ", url=" + this.url + ")"
}
