// Stand-in for react-native-device-info's RNInstallReferrerClient: the Play install-referrer client reached by reflection.
package referrer

import android.content.SharedPreferences

class InstallReferrerHelper(@JvmField val a: SharedPreferences) {
    @JvmField var referrerClient: Any? = null
    @JvmField var listenerProxy: Any? = null

    companion object {
        /** The Play install-referrer library's classes; reading one throws when the library is absent. */
        @JvmStatic val referrerClientClass: Class<*>
            get() = Class.forName("com.android.installreferrer.api.InstallReferrerClient")
        @JvmStatic val listenerClass: Class<*>
            get() = Class.forName("com.android.installreferrer.api.InstallReferrerStateListener")
        @JvmStatic val detailsClass: Class<*>
            get() = Class.forName("com.android.installreferrer.api.ReferrerDetails")
    }
}
