// Stand-in for React Native's ReactInstanceManager under the renamed name the app's merged runnables use.
package reactcore

typealias InstanceManager = com.facebook.react.ReactInstanceManager
