// Stand-in for React Native's ReactActivity: an AppCompat activity whose lifecycle drives its React Native delegate.
package com.facebook.react

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

open class ReactActivity : AppCompatActivity() {
    val activityDelegate: ReactActivityDelegate by lazy { createReactActivityDelegate() }

    protected open fun createReactActivityDelegate(): ReactActivityDelegate = ReactActivityDelegate(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityDelegate.onCreate()
    }

    override fun onResume() {
        super.onResume()
        activityDelegate.onResume()
    }

    override fun onPause() {
        super.onPause()
        activityDelegate.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        activityDelegate.onDestroy()
    }
}
