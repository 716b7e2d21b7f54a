/*
 * Bridges a React Native image component to Glide. The `source` prop is parsed into a request and
 * skipped if its key matches the current one; otherwise it is loaded into the view with size,
 * options, priority and placeholder applied. Each load takes a token from the view, and the
 * listener callbacks check it against the view's current token and key. This way only the newest
 * load emits `topError` or `topLoad`, each followed by `topLoadEnd`. Placeholder names resolve
 * through a process-wide drawable cache, and events go through the UIManager dispatcher for the
 * view's tag.
 */
package com.pelvatec.pixel.player.FastImage

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView.ScaleType
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.WritableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.annotations.ReactProp
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * 原生视图管理器：负责注册组件、定义事件以及解析 FastImage source。
 */
class NativeFastImageViewManager : SimpleViewManager<NativeFastImageView>() {
  override fun getName(): String = "NativeFastImageView"

  override fun createViewInstance(reactContext: ThemedReactContext): NativeFastImageView {
    // 默认使用 FIT_CENTER。
    return NativeFastImageView(reactContext).apply {
      scaleType = ScaleType.FIT_CENTER
    }
  }

  override fun onDropViewInstance(view: NativeFastImageView) {
    // 组件销毁时取消加载并作废当前请求。
    view.clearFastImageState()
    // The token bump just before this already makes late callbacks of the cancelled request
    // ignored; `clear` stops Glide from delivering into the view.
    view.requestManager.clear(view)
    super.onDropViewInstance(view)
  }

  @ReactProp(name = "source")
  fun setSource(view: NativeFastImageView, source: ReadableMap?) {
    // source 允许为空（等同于清空图片）。
    if (source == null) {
      // 清空加载状态并复位占位图。
      view.clearFastImageState()
      view.requestManager.clear(view)
      showPlaceholder(view)
      return
    }

    // 允许通过 source 动态刷新占位图。
    updatePlaceholderFromSource(view, source)

    val request = NativeFastImageRequest.parse(source)
    if (request == null) {
      // 非法 source 时直接回退到占位图并取消加载。
      view.clearFastImageState()
      view.requestManager.clear(view)
      showPlaceholder(view)
      return
    }

    val requestKey = request.requestKey
    // An unchanged key triggers no reload and no events, though a new placeholder from the source
    // has already been applied above.
    if (view.currentRequestKey == requestKey) {
      return
    }

    view.currentRequestKey = requestKey
    // The token is taken before `topLoadStart` and captured by the listener; any later `setSource`
    // or clear bumps it, so this load's callbacks are ignored.
    val token = view.nextRequestToken()

    // 开始加载时发送 onLoadStart。
    emit(view, "topLoadStart", null)

    // 优先使用显式设置的像素尺寸，否则退回到视图的实际布局尺寸。
    val explicitSize = NativeFastImageRequest.getExplicitSize(source, view.resources.displayMetrics.density)
    // `getTargetSize` returns (0, 0) when the view has no measured size and no positive layout
    // params.
    val targetSize = explicitSize ?: getTargetSize(view)
    val options = NativeFastImageRequest.buildDisplayOptions(source, targetSize.first, targetSize.second)
    val manager = view.requestManager
    val placeholderId = view.placeholderResourceId

    // 清除前一次请求，确保同一视图回收复用时不会叠加结果。
    manager.clear(view)
    val builder = manager
      .load(request.model)
      .apply(options)
      .priority(request.priority)

    // 若提供占位资源，加载中与加载失败时均显示该资源。
    // 0 means no placeholder resolved, so loading and failure leave the view without a fallback
    // image.
    if (placeholderId != 0) {
      builder.placeholder(placeholderId).error(placeholderId)
    }

    builder.listener(object : RequestListener<Drawable> {
      override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
      ): Boolean {
        // 若并发情况发生，拒绝过期回调以免污染 UI。
        if (!view.isCurrentRequest(token, requestKey)) {
          // Returning `true` marks the failure handled, so Glide does not put the error drawable
          // on the view for a stale load.
          return true
        }

        // 透传 Glide 异常，优先取根因或外层描述。
        val payload = Arguments.createMap().apply {
          val rootCause = e?.rootCauses?.firstOrNull()
          // Example: a first root cause with message "timeout" sends `{error: "timeout"}`; if
          // neither the cause nor the exception has a message, the payload is "Load failed".
          val message = rootCause?.message ?: e?.message ?: "Load failed"
          putString("error", message)
        }

        emit(view, "topError", payload)
        // 错误场景同样发送 onLoadEnd。
        emit(view, "topLoadEnd", null)
        // `false` lets Glide go on and show the error placeholder, if one was set.
        return false
      }

      override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
      ): Boolean {
        // 同样校验请求有效性，丢弃迟到的回调。
        if (!view.isCurrentRequest(token, requestKey)) {
          // `true` keeps a stale drawable from replacing the newer load's result on the view.
          return true
        }

        // onLoad 返回图片的固有尺寸。
        val payload = Arguments.createMap().apply {
          // Drawables without a natural size, such as colors, report -1, which is sent unchanged.
          putDouble("width", resource.intrinsicWidth.toDouble())
          putDouble("height", resource.intrinsicHeight.toDouble())
        }

        emit(view, "topLoad", payload)
        // onLoadEnd 紧随 onLoad。
        emit(view, "topLoadEnd", null)
        // `false` lets Glide set the drawable on the view.
        return false
      }
    }).into(view)
  }

  @ReactProp(name = "resizeMode")
  fun setResizeMode(view: NativeFastImageView, mode: String?) {
    // 未识别的取值（如 cover）回退为 CENTER_CROP。
    view.scaleType = when (mode?.lowercase(Locale.ROOT)) {
      "contain" -> ScaleType.FIT_CENTER
      "stretch" -> ScaleType.FIT_XY
      "center" -> ScaleType.CENTER
      else -> ScaleType.CENTER_CROP
    }
  }

  /**
   * 设置原生占位图资源名。
   */
  @ReactProp(name = "nativePlaceholder")
  fun setNativePlaceholder(view: NativeFastImageView, placeholder: String?) {
    // 将原生资源名映射为 id。
    view.placeholderResourceId = resolveDrawableResource(view, placeholder)
    // If a load is pending or shown, the new id only affects later requests, since the builder
    // reads it when `setSource` runs.
    if (view.currentRequestKey == null) {
      // 若尚未发起请求则立即显示占位图。
      showPlaceholder(view)
    }
  }

  /**
   * 将自定义事件暴露给 React Native 直接事件系统。
   */
  override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> = MapBuilder.of(
    "topLoadStart",
    MapBuilder.of("registrationName", "onLoadStart"),
    "topProgress",
    MapBuilder.of("registrationName", "onProgress"),
    "topLoad",
    MapBuilder.of("registrationName", "onLoad"),
    "topError",
    MapBuilder.of("registrationName", "onError"),
    "topLoadEnd",
    MapBuilder.of("registrationName", "onLoadEnd")
  )

  /**
   * 取视图的实际尺寸，尚未布局时回退到 LayoutParams 中的正值。
   */
  private fun getTargetSize(view: NativeFastImageView): Pair<Int, Int> {
    val layoutParams = view.layoutParams
    val width = when {
      view.width > 0 -> view.width
      // Positive layout params stand in before layout; `MATCH_PARENT` and `WRAP_CONTENT` are
      // negative, so they fall through to 0.
      layoutParams != null && layoutParams.width > 0 -> layoutParams.width
      else -> 0
    }
    val height = when {
      view.height > 0 -> view.height
      layoutParams != null && layoutParams.height > 0 -> layoutParams.height
      else -> 0
    }
    return if (width == -1 || height == -1) Pair(0, 0) else Pair(width, height)
  }

  /**
   * 将原生资源名称解析为提供给应用的 drawable 资源 id。
   */
  private fun resolveDrawableResource(view: NativeFastImageView, name: String?): Int {
    if (name == null) return 0

    // 支持同时传入带扩展名和不带扩展名的资源名。
    val normalized = name.substringBefore('.').trim()
    if (normalized.isEmpty()) {
      return 0
    }

    // The cache lives in the companion, so all manager instances share it, keyed by name only.
    drawableResourceCache[normalized]?.let { return it }
    // 只缓存解析成功的资源 id。
    val id = view.resources.getIdentifier(normalized, "drawable", view.context.packageName)
    // Failed lookups are not cached, so an unknown name is looked up again on every call.
    if (id != 0) {
      drawableResourceCache[normalized] = id
    }
    return id
  }

  /**
   * 统一展示占位图，复用到多个流程避免重复代码。
   */
  private fun showPlaceholder(view: NativeFastImageView) {
    if (view.placeholderResourceId != 0) {
      view.setImageResource(view.placeholderResourceId)
    } else {
      // 没有占位图时清空，避免残留旧内容。
      view.setImageDrawable(null)
    }
  }

  /**
   * 允许通过 source 的 nativePlaceholder 字段覆盖占位资源。
   */
  private fun updatePlaceholderFromSource(view: NativeFastImageView, source: ReadableMap) {
    val placeholderName = getString(source, "nativePlaceholder") ?: return
    val resolved = resolveDrawableResource(view, placeholderName)
    // An unresolvable name keeps the previous placeholder instead of clearing it.
    if (resolved != 0) {
      view.placeholderResourceId = resolved
    }
  }

  /**
   * 安全提取指定键的字符串值，方便复用。
   */
  private fun getString(map: ReadableMap, key: String): String? =
    if (map.hasKey(key) && map.getType(key) == ReadableType.String) map.getString(key) else null

  companion object {
    private val drawableResourceCache = ConcurrentHashMap<String, Int>()
  }

  private fun emit(view: NativeFastImageView, eventName: String, payload: WritableMap?) {
    // 发送事件需要足够的上下文信息，否则直接跳过。
    val context = view.context
    val reactContext = context as? ThemedReactContext ?: return
    // A view whose id is still `NO_ID` emits nothing, `topLoadStart` included.
    val viewId = view.id.takeIf { it != View.NO_ID } ?: return
    val eventDispatcher = UIManagerHelper.getEventDispatcherForReactTag(reactContext, viewId) ?: return
    val surfaceId = UIManagerHelper.getSurfaceId(view)

    // 通过 UIManager 的事件分发器发出事件。
    eventDispatcher.dispatchEvent(
      NativeFastImageEvent(
        surfaceId,
        viewId,
        eventName,
        payload
      )
    )
  }
}
