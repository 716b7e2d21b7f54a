// Stand-in for media3's Extractor; no member is called.
package extractor

interface StreamExtractor
