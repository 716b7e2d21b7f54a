// Stand-in for React Native's ReactPackage under its obfuscated name.
package P2

typealias s_2 = com.facebook.react.ReactPackage
