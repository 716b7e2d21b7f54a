// Stand-in for react-native-screens' CacheEntry: the dummy layout's cached header values.
package com.swmansion.rnscreens.utils

class CacheEntry(val fontSize: Int, val isTitleEmpty: Boolean) {
    companion object {
        @JvmField val EMPTY = CacheEntry(Int.MIN_VALUE, false)
    }
}
