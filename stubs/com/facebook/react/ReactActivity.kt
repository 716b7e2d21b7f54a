// Stand-in for React Native's ReactActivity: an AppCompat activity whose lifecycle drives its React Native delegate.
package com.facebook.react

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Forwards only create, resume, pause and destroy to its delegate; React Native's ReactActivity
 * also forwards back presses, key events, new intents, activity results and permission results.
 */
open class ReactActivity : AppCompatActivity() {
    val reactActivityDelegate: ReactActivityDelegate by lazy { createReactActivityDelegate() }

    protected open fun createReactActivityDelegate(): ReactActivityDelegate = ReactActivityDelegate(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        reactActivityDelegate.onCreate()
    }

    override fun onResume() {
        super.onResume()
        reactActivityDelegate.onResume()
    }

    override fun onPause() {
        super.onPause()
        reactActivityDelegate.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        reactActivityDelegate.onDestroy()
    }
}
