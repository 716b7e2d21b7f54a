// Stand-in for the obfuscated name of react-native-screens' InsetsObserverProxy.
package insets

typealias InsetObserverProxy = com.swmansion.rnscreens.InsetsObserverProxy
