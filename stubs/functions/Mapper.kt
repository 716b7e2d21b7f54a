// Stand-in for Guava's Function, as media3 uses it.
package functions

fun interface Mapper<F, T> {
    fun map(input: F): T
}
