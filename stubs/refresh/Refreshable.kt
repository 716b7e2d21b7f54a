// Stand-in for an unidentified library type whose refresh() a posted runnable calls.
package refresh

fun interface Refreshable {
    fun refresh()
}
