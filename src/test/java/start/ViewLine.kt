package start

import android.view.View
import android.widget.ImageView
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import com.facebook.react.uimanager.annotations.ReactProp
import org.json.JSONArray
import org.json.JSONObject

private val views = HashMap<Int, Pair<ViewManager<*, *>, View>>()

/**
 * `view <manager> <tag> <w> <h> <propsJson>`: creates a view through the registered view manager of that
 * name (its ThemedReactContext on the current activity), lays it out at w x h and applies the props
 * through the manager's @ReactProp setters. `props <tag> <json>` applies props again. Both print
 * `view <tag> <state>` (an image view's scale type and drawable size); the view's events print as
 * viewEvent lines.
 */
fun view(host: Host, line: String, out: (String) -> Unit) {
    val parts = line.trim().split(Regex("\\s+"), limit = 6)
    val manager = host.app.reactNativeHost.getReactInstanceManager().getViewManager(parts[1]) ?: return out("unknown view manager ${parts[1]}")
    val tag = parts[2].toInt()
    val view = manager.createView(tag, ThemedReactContext(host.context(), host.activity ?: host.app))
    view.layout(0, 0, parts[3].toInt(), parts[4].toInt())
    views[tag] = manager to view
    apply(tag, JSONObject(parts.getOrElse(5) { "{}" }), out)
}

fun props(line: String, out: (String) -> Unit) {
    val parts = line.trim().split(Regex("\\s+"), limit = 3)
    apply(parts[1].toInt(), JSONObject(parts.getOrElse(2) { "{}" }), out)
}

private fun apply(tag: Int, props: JSONObject, out: (String) -> Unit) {
    val (manager, view) = views[tag] ?: return out("unknown view $tag")
    for (key in props.keys()) {
        val setter = manager.javaClass.methods.firstOrNull { it.getAnnotation(ReactProp::class.java)?.name == key }
            ?: continue
        setter.invoke(manager, view, value(props.get(key), setter.parameterTypes[1]))
    }
    val drawable = (view as? ImageView)?.drawable
    val state = (view as? ImageView)?.let { " ${it.scaleType} " + (drawable?.let { d -> "${d.intrinsicWidth}x${d.intrinsicHeight}" } ?: "none") } ?: ""
    out("view $tag$state")
}

@Suppress("UNCHECKED_CAST")
private fun value(value: Any?, type: Class<*>): Any? = when {
    value == JSONObject.NULL -> null
    type == ReadableMap::class.java -> Arguments.makeNativeMap(plain(value) as Map<String, Any?>)
    type == ReadableArray::class.java -> Arguments.makeNativeArray(plain(value) as List<*>)
    type == Int::class.java || type == Int::class.javaObjectType -> (value as Number).toInt()
    type == Float::class.java || type == Float::class.javaObjectType -> (value as Number).toFloat()
    type == Double::class.java || type == Double::class.javaObjectType -> (value as Number).toDouble()
    else -> value
}

private fun plain(value: Any?): Any? = when (value) {
    is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }
    is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
    JSONObject.NULL -> null
    else -> value
}
