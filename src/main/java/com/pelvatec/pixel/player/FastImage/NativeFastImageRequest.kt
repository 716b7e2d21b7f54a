/*
 * Turns a JavaScript image source map into the parts a Glide request needs: a string key for
 * deduplication, a load model with optional headers, a priority, and RequestOptions for
 * download-only warm-ups or for displayed images. Values are read through typed getters that
 * return null for missing or mistyped keys instead of throwing. The cache value picks the disk
 * cache strategy for both option builders. Display sizes below MIN_OVERRIDE_SIZE are ignored, and
 * those above MAX_OVERRIDE_SIZE are capped.
 */
package com.pelvatec.pixel.player.FastImage

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestOptions
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType

import java.util.Locale

object NativeFastImageRequest {
    data class ParsedSource(
        val requestKey: String,
        val model: Any,
        val priority: Priority
    )

    private const val MAX_OVERRIDE_SIZE = 1920
    private const val MIN_OVERRIDE_SIZE = 24

    fun parse(sourceMap: ReadableMap?, warmupOnly: Boolean = false): ParsedSource? {
        // A missing, non-string or blank uri yields null, so callers skip the source.
        val sourceUri = sourceMap
            ?.takeIf { it.hasKey("uri") && it.getType("uri") == ReadableType.String }
            ?.getString("uri")
            ?.takeIf { it.isNotBlank() }
            ?: return null

        return ParsedSource(
            requestKey = buildRequestKey(sourceMap, sourceUri),
            model = buildGlideModel(sourceMap, sourceUri),
            priority = parsePriority(getString(sourceMap, "priority"), warmupOnly)
        )
    }

    fun getExplicitSize(
        sourceMap: ReadableMap,
        density: Float
    ): Pair<Int, Int>? {
        // Both width and height must be numbers. The doubles are truncated before the minimum
        // check, so 23.9 counts as 23 and is rejected.
        val width = getNumber(sourceMap, "width")?.toInt() ?: return null
        val height = getNumber(sourceMap, "height")?.toInt() ?: return null
        if (width < MIN_OVERRIDE_SIZE || height < MIN_OVERRIDE_SIZE) {
            return null
        }

        // Scales to pixels and truncates. Example: 100 by 60 at density 2.625 gives 262 by 157.
        return Pair(
            (width * density).toInt(),
            (height * density).toInt()
        )
    }

    /**
     * Warm-up options turn off animation and transformation, set a 15000 ms timeout and take their
     * cache strategy from applyCacheOptions.
     */
    fun buildDownloadOptions(sourceMap: ReadableMap): RequestOptions =
        applyCacheOptions(
            RequestOptions()
                .dontAnimate()
                .dontTransform()
                .timeout(15000),
            sourceMap
        )

    /**
     * Display options also downsample so the image never exceeds the target size, and they decode
     * as RGB_565 where possible to halve bitmap memory.
     */
    fun buildDisplayOptions(
        sourceMap: ReadableMap,
        imageWidth: Int = 0,
        imageHeight: Int = 0
    ): RequestOptions =
        applyCacheOptions(
            RequestOptions()
                .dontAnimate()
                .dontTransform()
                .downsample(DownsampleStrategy.AT_MOST)
                .format(DecodeFormat.PREFER_RGB_565)
                .skipMemoryCache(false)
                .timeout(15000),
            sourceMap
        ).let { options ->
            if (imageWidth >= MIN_OVERRIDE_SIZE && imageHeight >= MIN_OVERRIDE_SIZE) {
                // An override is applied only when both sides are at least MIN_OVERRIDE_SIZE, and
                // each side is capped at MAX_OVERRIDE_SIZE. Example: 2400 by 300 becomes 1920 by
                // 300, while the default 0 by 0 leaves Glide's own sizing.
                options.override(
                    if (imageWidth > MAX_OVERRIDE_SIZE) MAX_OVERRIDE_SIZE else imageWidth,
                    if (imageHeight > MAX_OVERRIDE_SIZE) MAX_OVERRIDE_SIZE else imageHeight
                )
            } else {
                options
            }
        }

    /**
     * Matching is case-insensitive, so "cacheOnly" and "cacheonly" behave alike. "immutable" and
     * "web" cache the source data. "cacheonly" also makes the load fail rather than fetch when
     * nothing is cached. Any other value, including no value, uses AUTOMATIC.
     */
    private fun applyCacheOptions(
        options: RequestOptions,
        sourceMap: ReadableMap
    ): RequestOptions =
        when (getString(sourceMap, "cache")?.lowercase(Locale.ROOT)) {
            "immutable",
            "web" -> options.diskCacheStrategy(DiskCacheStrategy.DATA)
            "cacheonly" ->
                options
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .onlyRetrieveFromCache(true)
            else -> options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        }

    /**
     * Builds the canonical text of the headers for the request key; without a headers map it
     * returns an empty string.
     */
    private fun headersCacheKey(sourceMap: ReadableMap): String {
        val headers = getMap(sourceMap, "headers") ?: return ""
        val entries = ArrayList<String>()
        val keys = headers.keySetIterator()

        while (keys.hasNextKey()) {
            val key = keys.nextKey()
            val value =
                when (headers.getType(key)) {
                    ReadableType.String -> headers.getString(key) ?: ""
                    // Numbers go through Double.toString, so a header value of 5 becomes "5.0".
                    ReadableType.Number -> headers.getDouble(key).toString()
                    ReadableType.Boolean -> headers.getBoolean(key).toString()
                    else -> ""
                }
            // A value of any other type still adds its name, followed by an empty value.
            entries += "$key:$value"
        }

        // Sorting makes the key independent of the map's iteration order. Example: headers b "2"
        // and a "1" yield "a:1|b:2".
        if (entries.size > 1) {
            entries.sort()
        }

        return entries.joinToString(separator = "|")
    }

    private fun buildGlideModel(
        sourceMap: ReadableMap,
        sourceUri: String
    ): Any {
        // Without a headers map the plain URI string is the model; otherwise a GlideUrl carries
        // the headers.
        val headers = getMap(sourceMap, "headers") ?: return sourceUri
        val headersBuilder = LazyHeaders.Builder()
        val keys = headers.keySetIterator()

        while (keys.hasNextKey()) {
            val key = keys.nextKey()
            // Unlike headersCacheKey, entries of other types are left out here rather than sent
            // empty.
            when (headers.getType(key)) {
                ReadableType.String -> headersBuilder.addHeader(key, headers.getString(key) ?: "")
                ReadableType.Number -> headersBuilder.addHeader(key, headers.getDouble(key).toString())
                ReadableType.Boolean -> headersBuilder.addHeader(key, headers.getBoolean(key).toString())
                else -> Unit
            }
        }

        return GlideUrl(sourceUri, headersBuilder.build())
    }

    /**
     * Fields are joined with '|', and missing ones are left empty. Example: uri "a.png" with cache
     * "web" and nothing else gives "a.png|web||". The raw cache and priority text is used, so
     * "Web" and "web" give different keys.
     */
    private fun buildRequestKey(
        sourceMap: ReadableMap,
        sourceUri: String
    ): String =
        buildString {
            append(sourceUri)
            append('|')
            append(getString(sourceMap, "cache") ?: "")
            append('|')
            append(getString(sourceMap, "priority") ?: "")
            append('|')
            append(headersCacheKey(sourceMap))
        }

    /**
     * Matching is case-insensitive. Missing or unknown values give NORMAL, and warm-ups never run
     * at HIGH.
     */
    private fun parsePriority(rawValue: String?, warmupOnly: Boolean): Priority =
        when (rawValue?.lowercase(Locale.ROOT)) {
            "low" -> Priority.LOW
            "high" ->
                if (warmupOnly) {
                    Priority.NORMAL
                } else {
                    Priority.HIGH
                }
            else -> Priority.NORMAL
        }

    /**
     * Each of the three getters returns null for a missing key or a value of another type, so
     * callers never hit a bridge type error.
     */
    private fun getMap(
        sourceMap: ReadableMap,
        key: String
    ): ReadableMap? {
        if (!sourceMap.hasKey(key) || sourceMap.getType(key) != ReadableType.Map) {
            return null
        }
        return sourceMap.getMap(key)
    }

    private fun getNumber(
        sourceMap: ReadableMap,
        key: String
    ): Double? {
        if (!sourceMap.hasKey(key) || sourceMap.getType(key) != ReadableType.Number) {
            return null
        }
        return sourceMap.getDouble(key)
    }

    private fun getString(
        sourceMap: ReadableMap,
        key: String
    ): String? {
        if (!sourceMap.hasKey(key) || sourceMap.getType(key) != ReadableType.String) {
            return null
        }
        return sourceMap.getString(key)
    }
}
