package T4

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import host.FragmentOperationHelper
import com.facebook.react.ReactNativeHost

/**
 * The app's React Native host (its DefaultReactNativeHost): [c] turns on the new architecture
 * helpers, [d] picks Hermes over JSC, [e] is the context the bundle is read and decrypted with.
 * Only the host part of the merged FragmentOperationHelper applies to it.
 */
abstract class d(
    application: Application,
    @JvmField val c: Boolean,
    @JvmField val d: Boolean,
) : FragmentOperationHelper(application), ReactNativeHost {
    @JvmField
    val e: Context = application

    override fun getIntentFilter(): IntentFilter = throw UnsupportedOperationException("not a receiver helper")

    override fun getVisibility(): Int = throw UnsupportedOperationException("not a view helper")

    override fun applyChange() = throw UnsupportedOperationException("not a receiver helper")
}
