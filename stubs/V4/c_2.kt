// Stand-in for react-native-device-info's RNInstallReferrerClient under its R8 name: the same class as referrer.InstallReferrerHelper.
package V4

typealias c_2 = referrer.InstallReferrerHelper
