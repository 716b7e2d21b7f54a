package com.pelvatec.pixel.player.FastImage

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

/**
 * A view event with a fixed name and payload. `canCoalesce()` returns false so
 * events are never merged.
 */
internal class NativeFastImageEvent(
  surfaceId: Int,
  viewTag: Int,
  private val eventName: String,
  private val payload: WritableMap?,
) : Event<NativeFastImageEvent>(surfaceId, viewTag) {
  override fun getEventData(): WritableMap? = payload
  override fun getEventName(): String = eventName
  override fun canCoalesce(): Boolean = false
}
