package com.pelvatec.pixel.player

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import com.facebook.react.ReactActivity
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import player.events.DispatchTask
import splashcompat.SplashController
import splashmodern.ModernSplashController

class MainActivity : ReactActivity() {

    companion object {
        // Read by DispatchTask's key event branch.
        const val ZERO_VALUE: Int = 0
    }

    // Timestamp of the last accepted key event, used to throttle auto-repeat.
    private var lastKeyEventTime = 0L
    private val repeatIntervalMillis: Long = 80

    /**
     * Forwards key down events to the React context, letting auto-repeats through at most
     * once per [repeatIntervalMillis]. Only DEL keeps the default dispatch; every other key
     * skips it.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            val keyCode = event.keyCode
            val currentTime = SystemClock.uptimeMillis()

            // Only dispatch if:
            // 1. It's not a repeat event, OR
            // 2. It's a repeat event but enough time has passed since last event
            if (event.repeatCount == 0 ||
                (currentTime - lastKeyEventTime) >= repeatIntervalMillis) {
                lastKeyEventTime = currentTime

                val reactApplicationContext = run {
                    if (application !is ReactApplication) return super.dispatchKeyEvent(event)
                    val reactDelegate = reactActivityDelegate.reactDelegate
                    val instanceManager = reactDelegate?.let { (it.reactNativeHost as ReactNativeHost).getReactInstanceManager() }
                    instanceManager?.currentContext()
                }

                if (reactApplicationContext != null) {
                    if (reactApplicationContext.hasActiveCatalystInstance()) {
                        runOnUiThread(DispatchTask(this, reactApplicationContext, keyCode, 1))
                    }
                }
            }
        }

        if (event.keyCode == KeyEvent.KEYCODE_DEL) {
            return super.dispatchKeyEvent(event)
        }

        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val splashScreen = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ModernSplashController(this)
        } else {
            // Use the compat implementation below Android 12
            SplashController(this)
        }

        splashScreen.install()
        splashScreen.setKeepCondition(SplashCallback(29))
        super.onCreate(null)
        window.decorView.setBackgroundColor(Color.parseColor("#141414"))
        supportFragmentManager.registerFragmentLifecycleCallbacks(FragmentCallbacks(), false)
    }

    override fun onNewIntent(intent: Intent) {
        super.setIntent(intent)
        super.onNewIntent(intent)
    }
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        val reactApplication = application as? ReactApplication
        if (reactApplication == null) {
            super.onWindowFocusChanged(hasFocus)
            return
        }
        val instanceManager = (reactApplication as MainApplication).reactNativeHost.getReactInstanceManager()
        val reactContext = instanceManager.currentContext()

        if(reactContext?.hasActiveCatalystInstance() == true)   super.onWindowFocusChanged(hasFocus)
    }
}
