package com.pelvatec.pixel.player.FastImage

import android.app.ActivityManager
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration

/**
 * App-level device state that never changes for the app's process lifetime, so it's
 * safe to cache.
 */
object NativeFastImageDevice {
  // Devices with at most 1.5 GB of total memory count as very constrained.
  private const val VERY_CONSTRAINED_TOTAL_MEM_BYTES = 1536L * 1024L * 1024L

  @Volatile private var isVeryConstrainedCached: Boolean? = null
  @Volatile private var isLowRamCached: Boolean? = null
  @Volatile private var isTvCached: Boolean? = null

  // Very constrained means little total memory, or a low-RAM device that is also a TV.
  @JvmStatic
  fun isVeryConstrained(context: Context): Boolean {
    isVeryConstrainedCached?.let { return it }
    val totalMemBytes = totalMemBytes(context)
    val lowByRam = totalMemBytes > 0 && totalMemBytes <= VERY_CONSTRAINED_TOTAL_MEM_BYTES
    val lowByProfile = isLowRamDevice(context) && isTvDevice(context)
    val value = lowByRam || lowByProfile
    isVeryConstrainedCached = value
    return value
  }

  @JvmStatic
  fun isLowRamDevice(context: Context): Boolean {
    isLowRamCached?.let { return it }
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
    val value = am?.isLowRamDevice == true
    isLowRamCached = value
    return value
  }

  @JvmStatic
  fun isTvDevice(context: Context): Boolean {
    isTvCached?.let { return it }
    val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
    val value = uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
      || (context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) ==
      Configuration.UI_MODE_TYPE_TELEVISION
    isTvCached = value
    return value
  }

  private fun totalMemBytes(context: Context): Long {
    return try {
      val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        ?: return -1
      val info = ActivityManager.MemoryInfo()
      am.getMemoryInfo(info)
      info.totalMem
    } catch (e: Throwable) {
      -1
    }
  }
}
