// Stand-in for media3's ExtractorsFactory.
package extractor

fun interface ExtractorProvider {
    fun createExtractors(): Array<StreamExtractor>
}
