// Stand-in name for React Native's ReactNativeHost.
package nativehost

typealias NativeHost = com.facebook.react.ReactNativeHost
