/*
 * Carries one ICE server entry: its URL list plus an optional username and credential.
 */
package app.p2p

data class IceServerConfig(
    val username: String?,
    val credential: String?,
    val urls: List<String>
) {
    override fun hashCode(): Int {
        // The hash starts from urls, then mixes in username and credential, with 0 for each null.
        var hash = this.urls.hashCode()
        hash = 31 * hash + (this.username?.hashCode() ?: 0)
        hash = 31 * hash + (this.credential?.hashCode() ?: 0)
        return hash
    }

    /**
     * Two configs are equal only when urls, username and credential all match, with the list
     * compared element by element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is IceServerConfig) {
            return false
        }

        if (this.urls != other.urls) {
            return false
        }

        if (this.username != other.username) {
            return false
        }

        return this.credential == other.credential
    }

    override fun toString(): String = "IceServerConfig(urls=" + this.urls + ", username=" + this.username + ", credential=" + this.credential + ")"
}
