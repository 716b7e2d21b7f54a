// Stand-in for React Native's ToastModule: shows Android toasts for JavaScript.
package com.facebook.react.modules.toast

import android.widget.Toast
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class ToastModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "ToastAndroid"

    companion object {
        /** Shows the message (the body of show's UI-thread runnable). */
        @JvmStatic
        fun a(module: ToastModule, message: String, duration: Int) {
            Toast.makeText(module.reactApplicationContext, message, duration).show()
        }
    }
}
