// Stand-in for React Native's MapBuilder: small maps from key/value pairs.
package com.facebook.react.common

object MapBuilder {
    @JvmStatic
    fun <K, V> of(k1: K, v1: V): MutableMap<K, V> = hashMapOf(k1 to v1)

    @JvmStatic
    fun <K, V> of(k1: K, v1: V, k2: K, v2: V, k3: K, v3: V, k4: K, v4: V, k5: K, v5: V): MutableMap<K, V> =
        hashMapOf(k1 to v1, k2 to v2, k3 to v3, k4 to v4, k5 to v5)
}
