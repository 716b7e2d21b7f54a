/*
 * Runs HTTP requests for JavaScript and returns the response body as a string through a promise.
 * fetch turns the URL, method, body and headers into an OkHttp request and enqueues it on one
 * client that all module instances share; the callback settles the promise. The client resolves
 * hostnames through DnsRace, which first checks a shared five-minute cache and otherwise races the
 * system resolver against DNS-over-HTTPS, taking the first non-empty answer. Each racer writes its
 * non-empty answer into the cache, so a racer that finishes after lookup has returned still fills
 * it for later calls.
 */
package com.pelvatec.pixel.player.TurboFetch

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import java.io.IOException
import java.net.InetAddress
import java.net.URL
import java.net.URLEncoder
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import okhttp3.Call
import okhttp3.Callback
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.Dns
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

class TurboFetchModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

  override fun getName() = "TurboFetch"

  /**
   * Returns at once; the promise is settled later from OkHttp's callback thread with the body text
   * or one of NETWORK_ERROR, HTTP_ERROR, PARSE_ERROR or OUT_OF_MEMORY.
   */
  @ReactMethod
  fun fetch(url: String, method: String, body: String?, headers: ReadableMap?, promise: Promise) {
    // Promise é o canal de aceitação (aceitou) ou rejeição (recusou)

    // A relative or malformed URL rejects the promise instead of throwing on the module thread.
    val requestBuilder = try {
      Request.Builder().url(url)
    } catch (e: IllegalArgumentException) {
      promise.reject("NETWORK_ERROR", e)
      return
    }

    headers?.let {
      // headers de acordo com a linguagem rtn
      val iterator = headers.keySetIterator() // chave valor
      while (iterator.hasNextKey()) {
        val key = iterator.nextKey()
        val value = headers.getString(key)

        if (value != null) {
          requestBuilder.addHeader(key, value)
        }
      }
    }

    // Matching ignores case: "post" and "PUT" carry a JSON body, DELETE is sent without one, and
    // any other value, such as PATCH or HEAD, is sent as GET.
    when (method.uppercase()) {
      "POST", "PUT" -> {
        val mediaType = "application/json".toMediaTypeOrNull()

        // OkHttp refuses POST and PUT without a body, so a null or empty body becomes a
        // zero-length JSON body.
        val requestBody = if (!body.isNullOrEmpty()) {
          body.toRequestBody(mediaType)
        } else {
          // Para requisições que não têm body
          "".toRequestBody(mediaType)
        }
        requestBuilder.method(method.uppercase(), requestBody)
      }
      "DELETE" -> requestBuilder.delete()
      else -> requestBuilder.get()
    }

    // The dispatcher allows at most 16 calls in flight, overall and per host; further calls wait
    // in its queue.
    client.newCall(requestBuilder.build()).enqueue(object : Callback {
      override fun onFailure(call: Call, e: IOException) {
        promise.reject("NETWORK_ERROR", e)
      }
      override fun onResponse(call: Call, response: Response) {
        response.use {
          val responseBody = response.body
          // A non-2xx status or a missing body rejects with the error body text, or an empty
          // string when there is none; a 404 with body {"msg":"x"} rejects HTTP_ERROR with that
          // text.
          if (!response.isSuccessful || responseBody == null) {
            val errorJsonString = responseBody?.string() ?: ""
            promise.reject("HTTP_ERROR", errorJsonString)
            return
          }

          try {
            // Lê o corpo completo de uma vez
            val jsonString = responseBody.source().readUtf8()

            // An empty 2xx body, such as a 204 reply, is rejected rather than resolved with an
            // empty string.
            if (jsonString.isNotEmpty()) {
              promise.resolve(jsonString)
            } else {
              promise.reject("PARSE_ERROR", "Resposta do servidor vazia.")
            }
          } catch (e: OutOfMemoryError) {
            // The whole body is held as one string, so a huge reply rejects here instead of
            // crashing the callback thread.
            promise.reject("OUT_OF_MEMORY", "Resposta do servidor muito grande para processar.")
          } catch (e: Exception) {
            promise.reject("PARSE_ERROR", e)
          }
        }
      }
    })

  }

  companion object {

    /**
     * Applied to both connect and read of each DoH request, so one endpoint can take about 3 s.
     */
    private val DNS_TIMEOUT_MS = 1500L
    private val DNS_TOTAL_TIMEOUT_MS = 8000L    // só usado no dns.lookup() manual
    private val DNS_CACHE_TTL_MS = 5 * 60 * 1000L  // Cache de 5 minutos

    /**
     * No core threads and a SynchronousQueue: a task runs only if one of the 8 threads is free,
     * otherwise submit throws RejectedExecutionException. Idle threads end after 30 s.
     */
    private val dnsExecutor: ExecutorService = ThreadPoolExecutor(
      0, 8, 30L, TimeUnit.SECONDS, SynchronousQueue()
    )

    // Endereços resolvidos e instante de expiração por hostname
    private val dnsCache = ConcurrentHashMap<String, Pair<List<InetAddress>, Long>>()

    private val dispatcher = Dispatcher().apply {
      maxRequests = 16
      maxRequestsPerHost = 16
    }

    // Configuração centralizada client, deixa centralizado onde deve ser atualizado, aumento dos requests do host,
    // pontos de conexões, timeouts, etc..
    private val connectionPool = ConnectionPool(
      maxIdleConnections = 20,
      keepAliveDuration = 10,
      timeUnit = TimeUnit.MINUTES
    )

    internal object DnsRace : Dns {

      // The two racers of lookup, run by TurboFetchDnsTask: index 0 is the system resolver, 1 is DoH.
      fun lookupSystemAndOffer(queue: LinkedBlockingQueue<List<InetAddress>>, hostname: String) {
        queue.offer(lookupAndCache(hostname) { Dns.SYSTEM.lookup(hostname) })
      }

      fun lookupDohAndOffer(queue: LinkedBlockingQueue<List<InetAddress>>, hostname: String) {
        queue.offer(lookupAndCache(hostname) { resolveWithDoh(hostname) })
      }

      // Any resolver exception becomes an empty list, so a failed racer still posts a result and
      // lookup counts it instead of waiting for the deadline. Only non-empty answers refresh the
      // cache, so a failure never erases a good entry.
      private fun lookupAndCache(hostname: String, block: () -> List<InetAddress>): List<InetAddress> {
        return try {
          val result = block()
          if (result.isNotEmpty()) {
            dnsCache[hostname] = Pair(result, System.currentTimeMillis() + DNS_CACHE_TTL_MS)
          }
          result
        } catch (_: Exception) {
          emptyList<InetAddress>()
        }
      }

      // Asks a JSON DoH endpoint for A records only, so an IPv6-only host yields nothing. Keeps
      // entries of type 1 whose data parses; an answer with one type 5 entry and one type 1 entry
      // gives one address.
      private fun queryDohEndpoint(endpoint: String, name: String): List<InetAddress> {
        var conn: HttpsURLConnection? = null
        return try {
          conn = (URL("$endpoint?name=$name&type=A").openConnection() as HttpsURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = DNS_TIMEOUT_MS.toInt()
            readTimeout = DNS_TIMEOUT_MS.toInt()
            setRequestProperty("Accept", "application/dns-json")
          }
          if (conn.responseCode !in 200..299) return emptyList()
          val body = conn.inputStream.bufferedReader().use { it.readText() }
          val answers = JSONObject(body).optJSONArray("Answer") ?: return emptyList()
          (0 until answers.length()).mapNotNull { i ->
            val item = answers.optJSONObject(i) ?: return@mapNotNull null
            val value = item.optString("data")
            if (item.optInt("type") == 1 && value.isNotBlank()) {
              try {
                InetAddress.getByName(value)
              } catch (e: Exception) {
                null
              }
            } else null
          }
        } catch (_: Exception) {
          emptyList<InetAddress>()
        } finally {
          conn?.disconnect()
        }
      }

      private fun resolveWithDoh(hostname: String): List<InetAddress> {
        val encodedName = URLEncoder.encode(hostname, "UTF-8") // Garante que o hostname esteja seguro para URL

        // lista de fallback baseado em provedores de porta 443
        // The system property turbofetch.doh.endpoints (comma-separated URLs) replaces the two defaults.
        val endpoints = System.getProperty("turbofetch.doh.endpoints")?.split(",") ?: listOf(
          "https://1.1.1.1/dns-query",
          "https://1.0.0.1/dns-query",
        )

        // Endpoints are tried in order until one answers; with both defaults timing out this takes
        // about 6 s, within the 8 s total deadline.
        for (endpoint in endpoints) {
          val result = queryDohEndpoint(endpoint, encodedName)
          if (result.isNotEmpty()) return result
        }

        return emptyList()
      }

      // Blocks until one racer returns a non-empty list, both have answered, or 8 s pass. The
      // expired entry in cached is kept for the fallback below.
      override fun lookup(hostname: String): List<InetAddress> {
        val cached = dnsCache[hostname]
        if (cached != null && System.currentTimeMillis() < cached.second) {
          return cached.first
        }

        val results = LinkedBlockingQueue<List<InetAddress>>(2)

        try {
          dnsExecutor.submit(TurboFetchDnsTask(results, hostname, 0))
        } catch (_: RejectedExecutionException) {
          // Running inline blocks this thread until that racer finishes, so under load the race
          // becomes sequential.
          TurboFetchDnsTask(results, hostname, 0).run()
        }

        try {
          dnsExecutor.submit(TurboFetchDnsTask(results, hostname, 1))
        } catch (_: RejectedExecutionException) {
          TurboFetchDnsTask(results, hostname, 1).run()
        }

        val totalDeadline = System.currentTimeMillis() + DNS_TOTAL_TIMEOUT_MS
        var received = 0

        while (received < 2) {
          val remaining = totalDeadline - System.currentTimeMillis()
          if (remaining <= 0) break
          // poll waits only for the time left and gives null at the deadline; an empty list from a
          // failed racer still counts toward the two.
          val result = results.poll(remaining, TimeUnit.MILLISECONDS) ?: break
          received++
          if (result.isNotEmpty()) return result
        }

        // When both racers fail or time out, a stale entry is served rather than failing the
        // request.
        if (cached != null && cached.first.isNotEmpty()) return cached.first

        // UnknownHostException is an IOException, so OkHttp reports it through onFailure and fetch
        // rejects with NETWORK_ERROR.
        throw UnknownHostException(hostname)
      }
    }

    /**
     * callTimeout bounds the whole call, including DNS, connects, retries and reading the body, at
     * 150 s, while a single read may idle up to 120 s.
     */
    private val client = OkHttpClient.Builder()
      .dispatcher(dispatcher)
      .connectionPool(connectionPool)
      .dns(DnsRace)
      .retryOnConnectionFailure(true)
      .connectTimeout(10, TimeUnit.SECONDS)
      .readTimeout(120, TimeUnit.SECONDS)
      .writeTimeout(30, TimeUnit.SECONDS)
      .callTimeout(150, TimeUnit.SECONDS)
      .build()
  }
}
