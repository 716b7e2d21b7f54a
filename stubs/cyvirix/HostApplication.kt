// Stand-in name for React Native's ReactApplication.
package cyvirix

typealias HostApplication = com.facebook.react.ReactApplication
