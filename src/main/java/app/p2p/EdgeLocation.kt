/*
 * Holds an edge node's identifier together with the URL that reaches it.
 */
package app.p2p

data class EdgeLocation(
    val nodeId: String,
    val url: String
)
