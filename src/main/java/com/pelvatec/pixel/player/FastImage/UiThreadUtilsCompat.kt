/*
 * Detects the UI thread by comparing the main looper with the caller's looper.
 */
package com.pelvatec.pixel.player.FastImage

import android.os.Looper

/**
 * 轻量兼容层：用于判断当前是否在主线程执行。
 */
internal object UiThreadUtilsCompat {
  fun isOnUiThread(): Boolean = Looper.getMainLooper() == Looper.myLooper()
}
