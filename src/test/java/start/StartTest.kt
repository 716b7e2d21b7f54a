/*
 * Boots the app through Host before each test, collecting printed lines, then checks the boot
 * order, the registered modules, developer support and the bundle files, key forwarding with its
 * repeat throttle, the package-replaced restart and two synchronous module calls. Tests clear the
 * lines first, so only the output of their own steps is compared.
 */
package start

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.KeyEvent
import app.AppInitializer
import com.pelvatec.pixel.player.MainActivity
import host.AppReactHost
import com.pelvatec.pixel.player.PackageReplacedReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * A CopyOnWriteArrayList, since Host prints from the native modules thread during call while
     * the test thread reads the list.
     */
    private val lines = CopyOnWriteArrayList<String>()
    private val host = Host { lines.add(it) }

    @Before
    fun boot() {
        host.boot()
    }

    @Test
    fun startBootsThroughSplashIntoMainActivityWithAnInitializedContext() {
        // The order is exact: the splash screen starts first, MainActivity follows, and ready is
        // printed only after boot's wait ends.
        assertEquals(listOf("activity SplashActivity", "activity MainActivity", "ready"), lines)
        assertTrue(host.activity is MainActivity)
        // The decor view's background must be a ColorDrawable; any other drawable type fails the
        // cast.
        assertEquals(Color.parseColor("#141414"), (host.activity!!.window.decorView.background as ColorDrawable).color)
        val reactContext = host.context()
        assertTrue(reactContext.hasActiveCatalystInstance())
        // The modules and view manager of every job, on the context the app created.
        for (name in listOf("Globals", "InitApp", "TurboFetch", "ApkInstaller", "NativeFastImageModule", "PixelP2PVideo")) {
            assertTrue(name, reactContext.getNativeModule(name) != null)
        }
        assertTrue(host.app.reactNativeHost.getReactInstanceManager().getViewManager("NativeFastImageView") != null)
        // The listener ran (kind 7): it removed itself and the decrypted bundle from the code cache.
        assertTrue(host.app.reactNativeHost.getReactInstanceManager().contextListeners.isEmpty())
        // Developer support is off unless the app is debuggable.
        assertFalse(host.app.reactNativeHost.getReactInstanceManager().useDeveloperSupport)
        assertFalse(File(host.app.codeCacheDir, "index.bundle").exists())
        val log = ShadowLog.getLogs().map { it.msg }
        assertTrue(log.contains("Conscrypt provider instalado com sucesso"))
        assertTrue(log.contains("onReactContextInitialized"))

        // A downloaded bundle is decrypted from filesDir: the download stays and no asset is copied out.
        File(host.app.filesDir, "index.bundle").writeText("downloaded")
        // A fresh AppReactHost built after FLAG_DEBUGGABLE is set turns developer support on.
        host.app.applicationInfo.flags = host.app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        assertTrue(AppReactHost(host.app).getReactInstanceManager().useDeveloperSupport)
        assertTrue(File(host.app.filesDir, "index.bundle").exists())
        assertFalse(File(host.app.codeCacheDir, "index.bundle").exists())
    }

    @Test
    fun keyPressesReachJavaScriptWhileTheContextIsActive() {
        lines.clear()
        // Each press prints one onKeyDown event carrying its key code; the up halves print
        // nothing.
        host.line("key 23")
        host.line("key 22")
        assertEquals(listOf("event onKeyDown 23", "event onKeyDown 22"), lines)

        // Every key but DEL skips the default dispatch.
        val activity = host.activity!!
        // DPAD_LEFT is not DEL, so dispatchKeyEvent returns false here.
        assertFalse(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT)))

        // Auto-repeats pass at most once every 80 ms.
        lines.clear()
        // A down event with repeat count 1, which marks it as an auto-repeat; both of its times
        // are 0.
        val repeat = { KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, 1) }
        // Trace: the first press passes, the repeat right after it is dropped, and after 100 ms on
        // the looper clock a second repeat passes, so code 20 (KEYCODE_DPAD_DOWN) appears twice.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN))
        activity.dispatchKeyEvent(repeat())
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        activity.dispatchKeyEvent(repeat())
        assertEquals(listOf("event onKeyDown 20", "event onKeyDown 20"), lines)

        // Without an active context nothing is sent.
        lines.clear()
        // After markDestroyed the key still reaches the activity, but no event line comes back.
        host.context().markDestroyed()
        host.key(23)
        assertEquals(emptyList<String>(), lines)
    }

    @Test
    fun packageReplacedReopensTheAppThroughSplash() {
        lines.clear()
        // The receiver's start is followed through the splash screen into a new MainActivity, and
        // both starts are printed.
        host.line("replaced")
        assertEquals(listOf("activity SplashActivity", "activity MainActivity"), lines)
        assertTrue(host.activity is MainActivity)

        // Another broadcast action starts nothing.
        PackageReplacedReceiver().onReceive(host.app, Intent(Intent.ACTION_PACKAGE_REPLACED))
        // nextStartedActivity would hold any intent the receiver started, so null confirms that it
        // started none.
        assertNull(shadowOf(host.app).nextStartedActivity)
    }

    @Test
    fun globalsGivesAnEmptyEnvAndInitAppMarksTheAppInitialized() {
        lines.clear()
        // Reset so the assertion below shows that initApp set the flag, not something done during
        // boot.
        AppInitializer.isInitialized = false
        host.line("call Globals getEnv []")
        host.line("call InitApp initApp []")
        // Both methods are synchronous: getEnv returns an empty map, printed as {}, and initApp
        // returns nothing, printed as null.
        assertEquals(listOf("return {}", "return null"), lines)
        assertTrue(AppInitializer.isInitialized)
    }
}
