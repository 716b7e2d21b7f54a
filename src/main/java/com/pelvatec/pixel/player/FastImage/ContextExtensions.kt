package com.pelvatec.pixel.player.FastImage

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** The Activity this context belongs to, found through its wrappers, or null when there is none. */
internal fun Context.findActivity(): Activity? {
  var context: Context? = this
  while (context is ContextWrapper) {
    if (context is Activity) {
      return context
    }
    context = context.baseContext
  }
  return null
}
