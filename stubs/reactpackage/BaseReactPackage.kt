// Stand-in for the obfuscated name of React Native's BaseReactPackage.
package reactpackage

typealias BaseReactPackage = com.facebook.react.BaseReactPackage
