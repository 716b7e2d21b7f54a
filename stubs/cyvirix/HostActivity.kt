// Stand-in name for React Native's ReactActivity.
package cyvirix

typealias HostActivity = com.facebook.react.ReactActivity
