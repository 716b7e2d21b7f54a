// Stand-in for React Native's ReactInstanceManager under its obfuscated name.
package P2

typealias q_2 = com.facebook.react.ReactInstanceManager
