// Stand-in for Bugsnag's Bugsnag (error-reporting service client): start() once per process; nothing is sent anywhere from here.
package com.bugsnag.android

import android.content.Context

object Bugsnag {
    @Volatile private var appContext: Context? = null

    /** Starts the client for the application; later calls keep the first start. */
    @JvmStatic
    fun start(context: Context) {
        synchronized(this) {
            if (appContext == null) appContext = context.applicationContext ?: context
        }
    }
}
