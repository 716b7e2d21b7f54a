package com.gardalor.WebRTCModule

import android.util.Log
import java.util.concurrent.atomic.AtomicLong
import java.util.function.Function
import videoeffects.ProcessorRegistry

// kind 0 looks up a video frame processor by name; any other kind creates a new counter
class VideoProcessorLookup(@JvmField val kind: Int) : Function<String, Any?> {

  /**
   * Any kind other than 0 returns a new counter at zero on every call.
   */
  override fun apply(name: String): Any? {
    when (kind) {
      0 -> {
        val processors = ProcessorRegistry.processors
        // A registered name returns its processor; an unknown name returns null after logging.
        if (processors.containsKey(name)) {
          return processors[name]
        }
        val errorMsg = "no videoFrameProcessor associated with this name: $name"
        Log.e(LogTags.TAG, errorMsg)
        return null
      }
      else -> return AtomicLong(0L)
    }
  }
}
