package app.net

import app.p2p.HlsByteRange
import java.net.URI

/** Resolves [url] against [base] (absolute URLs pass unchanged; a null or blank base leaves [url] as is). */
fun resolveUrl(url: String, base: String?): String {
    if (base.isNullOrBlank()) return url
    val b = URI(base.trim())
    // A base without a path ("http://host") resolves as its root.
    val root = if (b.isAbsolute && b.rawAuthority != null && b.rawPath.isNullOrEmpty()) URI(b.scheme, b.rawAuthority, "/", null, null) else b
    return root.resolve(url.trim()).toString()
}

/**
 * Cache and announce key of a media segment: "segment:" + the resolved URL's path, plus "#bytes=start-end"
 * (inclusive end, open end left empty) for a byte range. The path alone lets peers that reached
 * different hosts (edge or origin) share one key.
 */
fun segmentKey(url: String, base: String, range: HlsByteRange?): String {
    val resolved = URI(resolveUrl(url, base))
    val name = resolved.rawPath?.ifEmpty { null } ?: resolved.toString()
    val suffix = if (range == null) "" else "#bytes=${range.start}-${range.endExclusive?.let { it - 1 } ?: ""}"
    return "segment:$name$suffix"
}
