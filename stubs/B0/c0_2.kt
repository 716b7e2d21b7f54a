// Stand-in for an R8-merged lambda class of React Native; kind 9 is the host's UI manager provider (DefaultReactNativeHost).
package B0

class c0_2(@JvmField val kind: Int, @JvmField val target: Any?)
