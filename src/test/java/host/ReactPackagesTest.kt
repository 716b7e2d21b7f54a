/*
 * Runs under Robolectric against one ReactApplicationContext to check which native module and view
 * manager names each ReactPackageVariant and ModulePackage number yields. It also checks what a
 * ReactModuleInfoProvider reports for one annotated module, and how the screens variant registers
 * the insets observer while holding back the dummy layout helper until an activity resumes. Every
 * check compares getName() values in creation order, so the order of the returned lists matters as
 * well as their contents.
 */
package host

import android.app.Activity
import com.facebook.react.bridge.ReactApplicationContext
import com.swmansion.gesturehandler.react.RNGestureHandlerModule
import com.swmansion.rnscreens.InsetsObserverProxy
import com.swmansion.rnscreens.utils.ScreenDummyLayoutHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ReactPackagesTest {
    /**
     * JUnit builds a new test instance for each method, so each test gets its own context and
     * state set on it does not carry over.
     */
    private val context = ReactApplicationContext(RuntimeEnvironment.getApplication())

    /**
     * Both helpers reduce a package's output to getName() values in creation order, so the
     * assertions compare ordered lists.
     */
    private fun modules(p: com.facebook.react.ReactPackage) = p.createNativeModules(context).map { it.getName() }
    private fun managers(p: com.facebook.react.ReactPackage) = p.createViewManagers(context).map { it.getName() }

    @Test
    fun variantsResolveTheirModuleByTheNameTheirProviderRegisters() {
        assertEquals(listOf("MmkvPlatformContext"), modules(ReactPackageVariant(0)))
        assertEquals(listOf("RNVectorIcons"), modules(ReactPackageVariant(1)))
        assertEquals(listOf("RNCWebViewModule"), modules(ReactPackageVariant(2)))
        assertEquals(listOf("RNExitApp"), modules(ReactPackageVariant(3)))
        // Variant 4 takes provider 5, the one that lists RNSModule.
        assertEquals(listOf("RNSModule"), modules(ReactPackageVariant(4)))
        // SafeAreaContextModule carries no annotation, so its provider map stays empty.
        assertEquals(emptyList<String>(), modules(ReactPackageVariant(5)))
        assertEquals(listOf("RNLocalize"), modules(ReactPackageVariant(6)))
        // getModule returns null for a name that this variant does not provide, even though
        // another variant provides it.
        assertNull(ReactPackageVariant(0).getModule("RNVectorIcons", context))
        // Variant 5 still builds its module by name through getModule, although its module list is
        // empty.
        assertEquals("RNCSafeAreaContext", ReactPackageVariant(5).getModule("RNCSafeAreaContext", context)!!.getName())
        assertEquals(listOf("RNCWebView"), managers(ReactPackageVariant(2)))
        assertEquals(listOf("RNCSafeAreaProvider", "RNCSafeAreaView"), managers(ReactPackageVariant(5)))
        assertEquals(emptyList<String>(), managers(ReactPackageVariant(0)))

        // Provider 4 reads the gesture handler's annotation.
        val info = ReactModuleInfoProvider(4).getReactModuleInfos().getValue("RNGestureHandlerModule")
        assertEquals("RNGestureHandlerModule", info.name)
        assertEquals(RNGestureHandlerModule::class.java.name, info.className)
    }

    @Test
    fun modulePackageKindsGiveTheirModulesAndManagers() {
        assertEquals(listOf("ApkInstaller"), modules(ModulePackage(2)))
        assertEquals(listOf("PixelP2PVideo"), modules(ModulePackage(10)))
        assertEquals(listOf("WebRTCModule"), modules(ModulePackage(8)))
        assertEquals(listOf("RTCVideoView"), managers(ModulePackage(8)))
        assertEquals(listOf("RNSpinkit"), managers(ModulePackage(9)))
        assertEquals(emptyList<String>(), modules(ModulePackage(0)))
        // Unlisted kinds get the two flash list managers and no modules.
        assertEquals(listOf("AutoLayoutView", "CellContainer"), managers(ModulePackage(14)))
        assertEquals(emptyList<String>(), modules(ModulePackage(14)))
    }

    @Test
    fun screensVariantWaitsForAnActivityBeforeTheDummyLayout() {
        // Cleared first so that the assertTrue below shows that creating the managers registered
        // the proxy, not some earlier work in the same process.
        InsetsObserverProxy.isRegistered = false
        context.markInitialized()
        val screens = managers(ReactPackageVariant(4))
        // Only the count of the screens managers is checked here, not their names.
        assertEquals(9, screens.size)
        assertTrue(InsetsObserverProxy.isRegistered)
        // The !! fails the test if creating the managers left no helper in weakInstance.
        val helper = ScreenDummyLayoutHelper.weakInstance.get()!!
        assertSame(context, helper.reactContextRef.get())
        // No activity yet: the helper waits as a lifecycle listener and sets up on the resume.
        assertTrue(!helper.isLayoutInitialized)
        // setup() takes the activity through create, start and resume; onHostResume then hands it
        // to the context, which lets the waiting helper build its layout.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        context.onHostResume(activity)
        assertTrue(helper.isLayoutInitialized)
    }
}
