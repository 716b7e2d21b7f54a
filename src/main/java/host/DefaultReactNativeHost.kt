package host

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import com.facebook.react.ReactNativeHost

/**
 * The app's React Native host: [isNewArchEnabled] turns on the new architecture helpers,
 * [isHermesEnabled] picks Hermes over JSC, [context] is the context the bundle is read and
 * decrypted with. Only the host part of the merged FragmentOperationHelper applies to it.
 */
abstract class DefaultReactNativeHost(
    application: Application,
    @JvmField val isNewArchEnabled: Boolean,
    @JvmField val isHermesEnabled: Boolean,
) : FragmentOperationHelper(application), ReactNativeHost {
    @JvmField
    val context: Context = application

    override fun getIntentFilter(): IntentFilter = throw UnsupportedOperationException("not a receiver helper")

    override fun getVisibility(): Int = throw UnsupportedOperationException("not a view helper")

    override fun applyChange() = throw UnsupportedOperationException("not a receiver helper")
}
