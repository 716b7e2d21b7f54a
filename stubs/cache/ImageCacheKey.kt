// ImageCacheKey stands for Fresco's CacheKey (the real class, joined by a typealias).
package cache

typealias ImageCacheKey = com.facebook.cache.common.CacheKey
