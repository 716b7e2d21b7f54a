// Stand-in for React Native's ReactApplication under the renamed name MainApplication implements (Java needs a real interface).
package react

interface ReactHostApplication : com.facebook.react.ReactApplication
