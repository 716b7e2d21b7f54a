// Stand-in name for kotlin.collections.ArrayDeque (R8 renamed it in the app).
package util

typealias RingDeque<E> = kotlin.collections.ArrayDeque<E>
