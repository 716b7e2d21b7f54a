package H1

// The obfuscated name of the app's merged module packages.
typealias a_2 = host.ModulePackage
