package X4

// The obfuscated name of the app's merged React package variants.
typealias b_2 = host.ReactPackageVariant
