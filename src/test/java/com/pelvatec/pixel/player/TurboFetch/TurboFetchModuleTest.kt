/*
 * Tests TurboFetch's fetch against a local MockWebServer, and its name resolution against a local
 * DNS-over-HTTPS server that answers only doh-only.invalid. setUp points the
 * turbofetch.doh.endpoints property at a closed port followed by the local DoH server. It also
 * replaces the default HTTPS socket factory with one built on a throwaway self-signed key, so the
 * DoH client accepts that server; tearDown restores both for later test classes. fetch blocks on a
 * Settled promise for up to 20 seconds, so each assertion compares one settlement string. The DNS
 * test also reaches into the module's static dnsCache to plant an expired entry.
 */
package com.pelvatec.pixel.player.TurboFetch

import android.app.Application
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.security.KeyStore
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TurboFetchModuleTest {
    private val server = MockWebServer()
    private val doh = MockWebServer()
    private val dohQueries = CopyOnWriteArrayList<String>()
    private lateinit var module: TurboFetchModule
    /**
     * Saved so tearDown can restore the JVM-wide default.
     */
    private val defaultSockets = HttpsURLConnection.getDefaultSSLSocketFactory()
    /**
     * Null when the build sets no endpoints; tearDown clears the property in that case.
     */
    private val defaultDohEndpoints = System.getProperty("turbofetch.doh.endpoints")

    /** Settles into "resolve <value>" or "reject <code> <message>". */
    private class Settled : Promise {
        val result = LinkedBlockingQueue<String>()
        override fun resolve(value: Any?) { result.add("resolve $value") }
        override fun reject(code: String, message: String?) { result.add("reject $code $message") }
        // Throwables are reduced to their simple class name, so the assertions do not depend on
        // exception messages.
        override fun reject(code: String, throwable: Throwable?) { result.add("reject $code ${throwable?.javaClass?.simpleName}") }
        override fun reject(throwable: Throwable) { result.add("reject $throwable") }
    }

    private fun fetch(url: String, method: String = "GET", body: String? = null, headers: JavaOnlyMap? = null): String {
        val promise = Settled()
        module.fetch(url, method, body, headers, promise)
        // A promise that never settles shows up as the string unsettled instead of blocking the
        // test.
        return promise.result.poll(20, TimeUnit.SECONDS) ?: "unsettled"
    }

    /**
     * The host and port parameters let a test send a name through the resolver or point at a
     * closed port.
     */
    private fun url(host: String = "127.0.0.1", port: Int = server.port) = "http://$host:$port/p"

    @Before
    fun setUp() {
        module = TurboFetchPackage().createNativeModules(ReactApplicationContext(RuntimeEnvironment.getApplication()))[0] as TurboFetchModule
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // DoH on this machine over HTTPS, answering only doh-only.invalid; the fixed endpoints are never asked.
        doh.useHttps(tls.socketFactory, false)
        doh.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The name and type come as URL query parameters; each query is logged with its
                // Accept header.
                val name = request.requestUrl!!.queryParameter("name")!!
                dohQueries += "$name ${request.requestUrl!!.queryParameter("type")} ${request.getHeader("Accept")}"
                // Only the type 1 (A) record holds an address; the type 5 (CNAME) entry before it
                // has to be passed over.
                val answer = if (name == "doh-only.invalid") """[{"type":5,"data":"x.invalid."},{"type":1,"data":"127.0.0.1"}]""" else "[]"
                // Status 0 with an empty answer list for any other name.
                return MockResponse().setBody("""{"Status":0,"Answer":$answer}""")
            }
        }
        doh.start(InetAddress.getByName("127.0.0.1"), 0)
        // The fetch server uses plain HTTP, so this factory matters only for HTTPS connections
        // such as the DoH lookups.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.socketFactory)
        // The first endpoint is a closed port, so each DoH lookup falls back to the second.
        System.setProperty("turbofetch.doh.endpoints", "https://127.0.0.1:${closedPort()}/dns-query,https://127.0.0.1:${doh.port}/dns-query")
    }

    @After
    fun tearDown() {
        // Later test classes in this JVM keep the build's endpoints on this machine.
        if (defaultDohEndpoints == null) System.clearProperty("turbofetch.doh.endpoints")
        else System.setProperty("turbofetch.doh.endpoints", defaultDohEndpoints)
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultSockets)
        server.shutdown()
        doh.shutdown()
    }

    /**
     * Binds a free port and closes it at once, leaving a port where nothing listens unless it is
     * reused in the meantime.
     */
    private fun closedPort() = ServerSocket(0).use { it.localPort }

    @Test
    fun fetchResolvesWithTheBodyForGetAndPost() {
        server.enqueue(MockResponse().setBody("hello"))
        assertEquals("resolve hello", fetch(url()))
        // Only the request line's method and path are compared.
        assertEquals("GET /p", server.takeRequest().requestLine.removeSuffix(" HTTP/1.1"))

        server.enqueue(MockResponse().setBody("""{"ok":true}"""))
        val headers = JavaOnlyMap().apply { putString("X-Token", "t1"); putNull("X-None") }
        // The lowercase method is sent as POST.
        assertEquals("""resolve {"ok":true}""", fetch(url(), "post", """{"a":1}""", headers))
        val post = server.takeRequest()
        assertEquals("POST", post.method)
        assertEquals("""{"a":1}""", post.body.readUtf8())
        assertEquals("t1", post.getHeader("X-Token"))
        // A header whose value is null is left out.
        assertEquals(null, post.getHeader("X-None"))
        // The body is sent as JSON; only the start is checked, since a charset may follow.
        assertTrue(post.getHeader("Content-Type")!!.startsWith("application/json"))
    }

    @Test
    fun statusEmptyBodyNetworkErrorAndMethodMapping() {
        server.enqueue(MockResponse().setResponseCode(404).setBody("""{"error":"missing"}"""))
        // A 404 rejects with HTTP_ERROR and the response body as the message.
        assertEquals("""reject HTTP_ERROR {"error":"missing"}""", fetch(url()))
        server.enqueue(MockResponse().setResponseCode(204))
        // A 204 has no body, so fetch rejects with PARSE_ERROR and the module's empty-response
        // message.
        assertEquals("reject PARSE_ERROR Resposta do servidor vazia.", fetch(url()))
        assertEquals("reject NETWORK_ERROR ConnectException", fetch(url(port = closedPort())))
        // A URL with no scheme or host fails before any connection is made, still as
        // NETWORK_ERROR.
        assertEquals("reject NETWORK_ERROR IllegalArgumentException", fetch("/p"))

        // PUT always carries a (possibly empty) JSON body; DELETE has none; anything else is a GET without body.
        for (method in listOf("put", "DELETE", "patch")) server.enqueue(MockResponse().setBody("ok"))
        assertEquals("resolve ok", fetch(url(), "put"))
        assertEquals("resolve ok", fetch(url(), "DELETE", "ignored"))
        assertEquals("resolve ok", fetch(url(), "patch", "dropped"))
        // Skips the requests of the 404 and 204 fetches; the closed port and the bare path never
        // reached the server.
        repeat(2) { server.takeRequest() }
        val put = server.takeRequest()
        // A body of 0 bytes still carries the JSON content type.
        assertEquals("PUT 0 application/json", "${put.method} ${put.bodySize} ${put.getHeader("Content-Type")!!.substringBefore(";")}")
        assertEquals("DELETE", server.takeRequest().method)
        val patch = server.takeRequest()
        // patch is sent as a GET, and its body is dropped.
        assertEquals("GET 0", "${patch.method} ${patch.bodySize}")
    }

    @Test
    fun dnsRaceCacheAndExpiredFallback() {
        // Four responses: localhost, doh-only.invalid twice, and stale.invalid; the unresolvable
        // name never reaches the server.
        repeat(4) { server.enqueue(MockResponse().setBody("ok")) }
        // The system resolver knows localhost; DoH answers doh-only.invalid (A records only), once: then the cache answers.
        assertEquals("resolve ok", fetch(url("localhost")))
        assertEquals("resolve ok", fetch(url("doh-only.invalid")))
        assertEquals("resolve ok", fetch(url("doh-only.invalid")))
        // The query asks for type A in the JSON format, and only once for two fetches.
        assertEquals(1, dohQueries.count { it == "doh-only.invalid A application/dns-json" })

        // A name nobody resolves rejects; an expired cache entry is the last resort.
        assertEquals("reject NETWORK_ERROR UnknownHostException", fetch(url("nowhere.invalid")))
        // Reads the static cache by reflection; the Long of 0 makes the planted entry count as
        // expired.
        @Suppress("UNCHECKED_CAST")
        val cache = TurboFetchModule::class.java.getDeclaredField("dnsCache").apply { isAccessible = true }
            .get(null) as ConcurrentHashMap<String, Pair<List<InetAddress>, Long>>
        cache["stale.invalid"] = Pair(listOf(InetAddress.getByName("127.0.0.1")), 0L)
        // The fetch still succeeds by using the expired entry.
        assertEquals("resolve ok", fetch(url("stale.invalid")))
        // Only the four resolvable fetches reached the server.
        assertEquals(4, server.requestCount)
        // DoH was asked for stale.invalid and had no answer for it.
        assertTrue(dohQueries.contains("stale.invalid A application/dns-json"))
    }

    companion object {
        /** A self-signed key for 127.0.0.1 (made by the JDK's keytool), trusted by the DoH client. */
        val tls: SSLContext by lazy {
            // The empty temp file is deleted first, so keytool writes a new keystore at that path
            // instead of reading an empty file.
            val file = File.createTempFile("doh", ".p12").apply { delete(); deleteOnExit() }
            val keytool = File(System.getProperty("java.home"), "bin/keytool").path
            val exit = ProcessBuilder(keytool, "-genkeypair", "-alias", "doh", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", file.path, "-storepass", "secret", "-keypass", "secret").inheritIO().start().waitFor()
            // If keytool fails, the check fails setUp the first time tls is used.
            check(exit == 0) { "keytool failed" }
            val keys = KeyStore.getInstance("PKCS12").apply { file.inputStream().use { load(it, "secret".toCharArray()) } }
            SSLContext.getInstance("TLS").apply {
                // The same store supplies the server's key and the client's trust, so this
                // self-signed key is what the default HTTPS factory trusts while the tests run.
                init(KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, "secret".toCharArray()) }.keyManagers,
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(keys) }.trustManagers, null)
            }
        }
    }
}
