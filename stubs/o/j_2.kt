// Stand-in name for AndroidX's ArrayMap (the real class).
package o

typealias j_2<K, V> = androidx.collection.ArrayMap<K, V>
