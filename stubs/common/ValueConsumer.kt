// Stand-in for media3's Consumer.
package common

fun interface ValueConsumer<T> {
    fun accept(value: T)
}
