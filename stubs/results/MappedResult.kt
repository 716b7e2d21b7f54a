// Stand-in for the result type of PlaylistLineMapper's mapping (unknown library type).
package results

open class MappedResult
