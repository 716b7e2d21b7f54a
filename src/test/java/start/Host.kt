/*
 * Drives the app under Robolectric as a line-based session. boot launches the launcher activity
 * and turns the main looper until the React context is active, then routes device and view events
 * to out. line parses one command and hands it to launch, key, call, replaced, idle or the view,
 * props, install-status and play helpers. Most of these then call startedActivities, which idles
 * the looper and follows any activity the app started. call finds a @ReactMethod by reflection,
 * converts the JSON arguments and runs it on the native modules thread, while the main thread
 * keeps idling.
 */
package start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.pelvatec.pixel.player.MainApplication
import com.pelvatec.pixel.player.SplashActivity
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Plays Android and the JavaScript side for the app under Robolectric: launches activities as
 * Android would, calls module methods on the instance the app created and hands every result and
 * event to [out], one line each. Runs on the main looper's thread (Robolectric's test thread).
 */
class Host(private val out: (String) -> Unit) {
    /**
     * The cast requires the Robolectric application to be the app's MainApplication; with any
     * other application class, constructing a Host throws.
     */
    val app = RuntimeEnvironment.getApplication() as MainApplication
    /**
     * Controller of the activity currently in front, or null before the first launch; launch
     * replaces it and back resumes it.
     */
    private var current: ActivityController<out Activity>? = null

    val activity: Activity?
        get() = current?.get()

    /** Launches the app from its launcher activity and waits until its React context is initialized. */
    fun boot() {
        launch(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity::class.java))
        val manager = app.reactNativeHost.getReactInstanceManager()
        val deadline = System.currentTimeMillis() + 30_000
        // Waits until the context has an active catalyst instance and no context listeners remain
        // pending, checking the 30 s deadline once per 10 ms round.
        while (!(manager.currentContext()?.hasActiveCatalystInstance() == true && manager.contextListeners.isEmpty())) {
            check(System.currentTimeMillis() < deadline) { "React context not initialized" }
            idle(10)
        }
        // One more round after the condition holds lets work posted by the last listener run
        // before the event hooks are attached.
        idle(10)
        val reactContext = context()
        // The hooks are attached only here, so events emitted during boot are never printed.
        reactContext.deviceEventListener = { name, data -> out("event $name ${json(data)}") }
        reactContext.eventDispatcher.listener = { e -> out("viewEvent ${e.viewTag} ${e.getEventName()} ${json(e.getEventData())}") }
        out("ready")
    }

    fun context(): BridgeReactContext = app.reactNativeHost.getReactInstanceManager().currentContext() ?: error("no React context")

    /** Starts an activity as Android would (the previous one pauses, then stops), then whatever it starts. */
    fun launch(intent: Intent) {
        // A system screen (no class of the app, e.g. settings): the app pauses under it until `back`.
        if (intent.component == null) return out("screen ${intent.action} ${intent.dataString}").also { current?.pause() }
        // Only explicit intents reach this point; asSubclass throws ClassCastException if the
        // named class is not an Activity.
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val controller = Robolectric.buildActivity(type, intent).create()
        out("activity ${type.simpleName}")
        // An activity that finishes inside onCreate is destroyed at once and never becomes
        // current, so the previous activity keeps running.
        if (controller.get().isFinishing) {
            controller.destroy()
        } else {
            // Follows Android's order: the previous activity pauses, the new one starts and
            // resumes, and only then does the previous one stop.
            val previous = current
            previous?.pause()
            controller.start().postCreate(null).resume().visible()
            previous?.stop()
            current = controller
        }
        // Recursive through startedActivities: if this activity started another, that one is
        // launched too, so SplashActivity to MainActivity completes in one call.
        startedActivities()
    }

    private fun startedActivities() {
        // Idling first lets posted startActivity calls run; nextStartedActivity pops one intent,
        // and launch calls back here, so every queued start is followed until none remains.
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(app).nextStartedActivity?.let { launch(it) }
    }

    /** Runs the main looper for [ms] (its clock and real time both pass), so background work can finish. */
    fun idle(ms: Long) {
        // Each round advances the looper clock by 5 ms and sleeps 5 ms of wall time, so both
        // scheduled looper tasks and real background threads make progress; with ms 0 the do loop
        // still runs once, which is how Start flushes work after each line.
        val end = System.currentTimeMillis() + ms
        do {
            shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        } while (System.currentTimeMillis() < end)
        startedActivities()
    }

    /**
     * Sends a down then an up event with the same code and a repeat count of 0, as a single press
     * would.
     */
    fun key(code: Int) {
        val target = activity ?: error("no activity")
        target.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        target.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }

    fun replaced() {
        // setPackage limits the broadcast to this app's receivers; startedActivities then follows
        // whatever activity they start.
        app.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.packageName))
        startedActivities()
    }

    /** Calls a @ReactMethod on the native modules thread as the bridge does, while the main looper runs. */
    fun call(moduleName: String, methodName: String, args: JSONArray) {
        // A missing module or method prints a reject line instead of throwing, so the session goes
        // on.
        val module = context().getNativeModule(moduleName) ?: return out("reject E_NO_MODULE no module $moduleName")
        val method = module.javaClass.methods.firstOrNull { it.name == methodName && it.isAnnotationPresent(ReactMethod::class.java) }
            ?: return out("reject E_NO_METHOD no method $moduleName.$methodName")
        var next = 0
        // Parameters are filled in declaration order. Promise and Callback slots are supplied here
        // and take no JSON element, so next counts only the other parameters, and a missing
        // element comes back from opt as null. Example: for (ReadableMap, Promise) with args
        // [{"a":1}], the map is built from {"a":1} and a PrintPromise fills the second slot.
        val values = method.parameterTypes.map { type ->
            when (type) {
                Promise::class.java -> PrintPromise(out)
                Callback::class.java -> object : Callback {
                    override fun invoke(vararg args: Any?) = out("callback ${json(args)}")
                }
                else -> arg(args.opt(next++), type)
            }
        }
        val done = CountDownLatch(1)
        context().runOnNativeModulesQueueThread {
            try {
                val result = method.invoke(module, *values.toTypedArray())
                // Only blocking synchronous methods print a return value; the others report
                // through the Promise or Callback they were given.
                if (method.getAnnotation(ReactMethod::class.java)!!.isBlockingSynchronousMethod) out("return ${json(result)}")
            } catch (e: Exception) {
                // Reflection wraps the method's own exception in InvocationTargetException, so its
                // target exception is printed instead.
                out("exception ${(e as? InvocationTargetException)?.targetException ?: e}")
            } finally {
                // Counted down in finally so the wait below ends even when the method throws.
                done.countDown()
            }
        }
        // The main looper keeps running between 5 ms waits, so a module method that posts work to
        // the main thread and waits for it can still finish.
        while (!done.await(5, TimeUnit.MILLISECONDS)) shadowOf(Looper.getMainLooper()).idle()
        startedActivities()
    }

    /** Handles one input line; false when the session ends. */
    fun line(line: String): Boolean {
        // With limit 4 the JSON argument text stays whole even when it contains spaces; e.g. "call
        // A b [1, 2]" gives call, A, b and "[1, 2]". view and props re-split the raw line
        // themselves.
        val parts = line.trim().split(Regex("\\s+"), limit = 4)
        // A blank line splits into a single empty string and matches the empty case; a command
        // missing its words throws on parts[1] and reaches the caller.
        when (parts[0]) {
            "call" -> call(parts[1], parts[2], JSONArray(parts.getOrElse(3) { "[]" }))
            // host lines
            "view" -> view(this, line, out)
            "props" -> props(line, out)
            "back" -> current?.resume()
            "install-status" -> installStatus(app, parts[1], parts.drop(2).joinToString(" ").ifEmpty { null }, out)
            "play" -> play(parts[1], out)
            "key" -> key(parts[1].toInt())
            "replaced" -> replaced()
            "idle" -> idle(parts[1].toLong())
            "quit" -> return false
            "" -> {}
            else -> out("unknown ${parts[0]}")
        }
        return true
    }

    /**
     * Each resolve or reject prints one line; a reject given only a Throwable uses EUNSPECIFIED as
     * its code.
     */
    private class PrintPromise(private val out: (String) -> Unit) : Promise {
        override fun resolve(value: Any?) = out("resolve ${json(value)}")
        override fun reject(code: String, message: String?) = out("reject $code $message")
        override fun reject(code: String, throwable: Throwable?) = out("reject $code ${throwable?.message}")
        override fun reject(throwable: Throwable) = out("reject EUNSPECIFIED ${throwable.message}")
    }

    companion object {
        /** The JSON text of a value passed to JavaScript. */
        fun json(value: Any?): String = when (val plain = plain(value)) {
            // plain has already turned bridge maps and arrays into org.json values, so only null,
            // strings and numbers need their own formatting; anything else prints its toString
            // text.
            null -> "null"
            is String -> JSONObject.quote(plain)
            is Number -> JSONObject.numberToString(plain)
            else -> plain.toString()
        }

        /**
         * Recursive: nested maps and lists become JSONObject and JSONArray, null entries become
         * JSONObject.NULL so they print as null, arrays go through asList, and any other object
         * falls back to its toString text.
         */
        private fun plain(value: Any?): Any? = when (value) {
            is ReadableMap -> plain(value.toHashMap())
            is ReadableArray -> plain(value.toArrayList())
            is Map<*, *> -> JSONObject().apply { value.forEach { (k, v) -> put(k.toString(), plain(v) ?: JSONObject.NULL) } }
            is Iterable<*> -> JSONArray().apply { value.forEach { put(plain(it) ?: JSONObject.NULL) } }
            is Array<*> -> plain(value.asList())
            null, is String, is Number, is Boolean -> value
            else -> value.toString()
        }

        /** A JSON argument as the parameter type of a @ReactMethod. */
        private fun arg(value: Any?, type: Class<*>): Any? {
            // Both an explicit JSON null and a missing element from opt become Kotlin null here.
            val v = if (value == JSONObject.NULL) null else value
            // The primitive and boxed classes are both matched, since Kotlin's Int::class.java is
            // the primitive int. Numbers are narrowed, e.g. 2.7 for an Int parameter becomes 2,
            // and a JSON value of the wrong kind throws ClassCastException out of call.
            return when (type) {
                ReadableMap::class.java -> (v as JSONObject?)?.let { Arguments.makeNativeMap(java(it) as Map<String, Any?>) }
                ReadableArray::class.java -> (v as JSONArray?)?.let { Arguments.makeNativeArray(java(it) as List<*>) }
                Int::class.java, Int::class.javaObjectType -> (v as Number?)?.toInt()
                Double::class.java, Double::class.javaObjectType -> (v as Number?)?.toDouble()
                Float::class.java, Float::class.javaObjectType -> (v as Number?)?.toFloat()
                Long::class.java, Long::class.javaObjectType -> (v as Number?)?.toLong()
                else -> v
            }
        }

        /**
         * Turns org.json trees back into Kotlin maps and lists for the Arguments factories,
         * mapping JSONObject.NULL to null at any depth.
         */
        private fun java(value: Any?): Any? = when (value) {
            is JSONObject -> value.keys().asSequence().associateWith { java(value.get(it)) }
            is JSONArray -> (0 until value.length()).map { java(value.get(it)) }
            JSONObject.NULL -> null
            else -> value
        }
    }
}
