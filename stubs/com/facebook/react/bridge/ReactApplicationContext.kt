// Stand-in for React Native's ReactApplicationContext: the ReactContext built on the application context that modules receive.
package com.facebook.react.bridge

import android.content.Context

open class ReactApplicationContext(context: Context) : ReactContext(context.applicationContext ?: context)
