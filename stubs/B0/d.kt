// Stand-in for React Native's DefaultTurboModuleManagerDelegate.Builder (merged class built with a kind).
package B0

class d(@JvmField val kind: Int) {
    // Extra TurboModule package providers.
    @JvmField
    var l_3: Any? = null
}
