// Stand-in for an unidentified media3 manifest element that a mapper passes through unchanged.
package manifest

class ManifestEntry(val uri: String)
