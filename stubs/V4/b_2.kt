// Stand-in for react-native-device-info's install-referrer listener proxy under its R8 name: the same class as referrer.InstallReferrerHolder.
package V4

typealias b_2 = referrer.InstallReferrerHolder
