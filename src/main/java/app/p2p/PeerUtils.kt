/*
 * Holds process-wide P2P state (a concurrent session map, a lock object and a cached thread pool).
 * It also parses React Native option maps into peer ids, device types, ICE server configs and
 * string maps. Missing or null entries give null or empty results.
 */
package app.p2p

import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object PeerUtils {
  val sessions = ConcurrentHashMap<String, HlsP2pSession>()
  val lock = Any()
  var executor: ExecutorService = Executors.newCachedThreadPool()

  fun resolvePeerId(options: ReadableMap): String {
    // Without peerId, one is built from the current time in base 36 and the first 8 characters of
    // a random UUID; the prefix is prepended in both cases.
    val peerId = getOptionalString(options, "peerId") ?: "peer-${System.currentTimeMillis().toString(36)}-${UUID.randomUUID().toString().take(8)}"
    val prefix = getOptionalString(options, "peerIdPrefix") ?: ""
    return "$prefix$peerId"
  }

  fun normalizeDeviceType(value: String?): String? {
    // Trimming, lowercasing and removing spaces, underscores and hyphens turns " Fire_TV " into
    // firetv. Known aliases collapse to firetv or androidtv, other non-empty values are cut to 64
    // characters, and an empty result gives null.
    val normalized = value?.trim()?.lowercase()?.replace(Regex("[\\s_-]+"), "") ?: return null
    return when (normalized) {
      "firestick", "firetv", "fireos" -> "firetv"
      "androidtv", "googletv", "leanback" -> "androidtv"
      "android" -> "android"
      else -> normalized.ifEmpty { null }?.take(64)
    }
  }

  fun readList(options: ReadableMap): List<IceServerConfig> {
    if (!options.hasKey("iceServers")) return emptyList()
    val array = options.getArray("iceServers") ?: return emptyList()
    // An entry is dropped when it is not a map, lacks urls, or yields no URL strings; urls may be
    // one string or an array.
    return (0 until array.size()).mapNotNull { index ->
      if (array.getType(index) != ReadableType.Map) return@mapNotNull null
      val server = array.getMap(index)
      if (!server.hasKey("urls")) return@mapNotNull null

      val urls = when (server.getType("urls").name) {
        "String" -> listOfNotNull(server.getString("urls"))
        "Array" -> {
          val urlArray = server.getArray("urls") ?: return@mapNotNull null
          val urls = mutableListOf<String>()
          for (urlIndex in 0 until urlArray.size()) {
            urlArray.getString(urlIndex)?.let { urls += it }
          }
          urls
        }
        else -> emptyList()
      }

      if (urls.isEmpty()) return@mapNotNull null
      IceServerConfig(
        username = getOptionalString(server, "username"),
        credential = getOptionalString(server, "credential"),
        urls = urls
      )
    }
  }

  fun optStringMap(options: ReadableMap, key: String): Map<String, String> {
    if (!options.hasKey(key) || options.isNull(key) || options.getType(key) != ReadableType.Map) return emptyMap()
    val map = options.getMap(key) ?: return emptyMap()
    val output = mutableMapOf<String, String>()
    val iterator = map.keySetIterator()
    while (iterator.hasNextKey()) {
      val entryKey = iterator.nextKey()
      // Null values are skipped, which leaves their keys out of the output.
      if (map.isNull(entryKey)) continue
      val value = when (map.getType(entryKey)) {
        ReadableType.String -> map.getString(entryKey) ?: ""
        // Numbers are read as doubles, so 3 is stored as "3.0"; arrays and maps are skipped.
        ReadableType.Number -> map.getDouble(entryKey).toString()
        ReadableType.Boolean -> map.getBoolean(entryKey).toString()
        else -> continue
      }
      output[entryKey] = value
    }
    return output
  }

  fun getOptionalString(options: ReadableMap, key: String): String? =
    if (options.hasKey(key) && !options.isNull(key)) options.getString(key) else null

  fun optString(options: ReadableMap, key: String): String? = getOptionalString(options, key)
}
