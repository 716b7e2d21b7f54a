// Stand-in for AndroidX ComponentActivity's lifecycle observer that hands the back dispatcher the activity's back-invoked dispatcher.
package androidx.activity

import androidx.fragment.app.t_2

class BackInvokedDispatcherObserver(@JvmField val dispatcher: OnBackPressedDispatcher, @JvmField val activity: t_2)
