/*
 * Tracks which Glide load owns this image view, using a request key and an integer token that only
 * ever increases. The manager takes a new token when it starts a load, and the listener callbacks
 * keep that token. `isCurrentRequest` then fails once a newer load or `clearFastImageState` has
 * bumped the token or changed the key.
 */
package com.pelvatec.pixel.player.FastImage

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * 基于 Glide 的原生图片视图，
 * 在 ImageView 之上维护请求与状态流转。
 */
class NativeFastImageView(context: Context) : AppCompatImageView(context) {
  var currentRequestKey: String? = null
  private var requestToken = 0

  var placeholderResourceId = 0

  /** 按需创建 RequestManager；所在 Activity 已销毁或正在结束时改用 Application 上下文。 */
  val requestManager: RequestManager by lazy(LazyThreadSafetyMode.NONE) {
    val activity = context.findActivity()
    // `Glide.with` on a view inside a destroyed activity fails, so a finishing or destroyed
    // activity falls back to the application context.
    if (activity == null || (!activity.isDestroyed && !activity.isFinishing)) {
      Glide.with(this)
    } else {
      Glide.with(context.applicationContext)
    }
  }

  /**
   * 清理 FastImage 状态：
   * - 更新 token 以废弃所有进行中的请求；
   * - 清空当前请求键，后续请求会重新分配 token。
   */
  fun clearFastImageState() {
    currentRequestKey = null
    requestToken++
  }

  /**
   * 判断传入的请求是否为最新请求，避免旧请求回调覆写最新的事件。
   */
  fun isCurrentRequest(token: Int, requestKey: String): Boolean {
    return requestToken == token && currentRequestKey == requestKey
  }

  /**
   * 生成新的请求令牌，用于朴素的并发控制。
   */
  fun nextRequestToken(): Int {
    return ++requestToken
  }
}
