// Stand-in for kotlin.Pair as MainApplication's Java code uses it (public first/second fields).
package common

class DnsCacheEntry(@JvmField val first: Any?, @JvmField val second: Any?)
