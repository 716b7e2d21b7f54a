// Stand-in name for React Native's ReactDelegate.
package cyvirix

typealias RootDelegate = com.facebook.react.ReactDelegate
