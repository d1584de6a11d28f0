/*
 * Collects stateless helpers: null-skipping puts and typed reads for JSONObject, Bundle and maps,
 * string building for arrays and lists, view lookup, animator timing, zigzag decoding, argument
 * checks, HTTP method tests and KoinScope lookups. An instance of the class also maps a
 * ReflectionResult to a keyed HashMap, supplies a flag value and answers string lookups with null.
 * All helpers live in the companion object and are exposed to Java through JvmStatic, so they
 * share no state and can be called in any order. objectToValue and toValueObject build nested
 * values by recursing into maps, lists or child entities.
 */
package app.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.results.Mapper
import com.google.android.gms.internal.measurement.e_2
import com.google.android.gms.internal.measurement.f_2
import com.google.android.gms.internal.measurement.h_2
import com.google.android.gms.internal.measurement.l_2
import com.google.android.gms.internal.measurement.m4_2
import com.google.android.gms.internal.measurement.o_2
import com.google.android.gms.internal.measurement.p_2
import com.google.android.gms.internal.measurement.s_2
import com.google.android.gms.internal.measurement.u9_2
import kotlinx.coroutines.CoroutineExceptionHandler
import coroutines.ExceptionReporter
import app.coroutines.CompletedExceptionally
import errors.ResolutionException
import i4.n
import app.di.scope.KoinScope
import items.ItemList
import modules.ModuleBuilder
import org.json.JSONArray
import org.json.JSONObject
import app.results.ReflectionResult
import java.io.Closeable
import java.io.InputStream
import java.io.OutputStream
import java.io.Reader
import java.io.Writer
import java.math.BigDecimal
import kotlin.coroutines.CoroutineContext
import kotlin.random.Random

/**
 * Instances hold no fields, so DEFAULT and ALTERNATE behave the same; map, get and lookup answer
 * only from their arguments or the flag call.
 */
class CommonUtils : StringLookup, ValueSupplier, Mapper<ReflectionResult, HashMap<String, Any?>> {

    /**
     * Builds a new map on each call with one fixed upper-case key per ReflectionResult property,
     * so readers look fields up by these strings; a null property is still stored under its key
     * rather than omitted.
     */
    override fun map(input: ReflectionResult): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        map["TIME"] = input.timeOfResult
        map["APP_VRS_CODE"] = input.appVersion
        map["DC_VRS_CODE"] = input.sdkVersionCode
        map["DB_VRS_CODE"] = input.databaseVersionCode
        map["ANDROID_VRS"] = input.androidReleaseName
        map["ANDROID_SDK"] = input.androidSdk
        map["CLIENT_VRS_CODE"] = input.clientVersionCode
        map["COHORT_ID"] = input.cohortId
        map["REPORT_CONFIG_REVISION"] = input.reportConfigRevision
        map["REPORT_CONFIG_ID"] = input.reportConfigId
        map["CONFIG_HASH"] = input.configHash
        map["REFLECTION"] = input.reflection
        return map
    }

    override fun get(): Any? {
        // Loads the flag store before reading the flag value.
        val flags = FlagStore.ALL
        return u9_2.l.zza().i()
    }

    /**
     * Returns null for every pair of arguments, null or not.
     */
    override fun lookup(first: String?, second: String?): String? {
        return null
    }

    companion object {

        @JvmField
        val DEFAULT = CommonUtils()

        @JvmField
        val ALTERNATE = CommonUtils()

        /**
         * Holds one attribute, so index 0 of any values read with this array refers to
         * android.R.attr.orientation.
         */
        @JvmField
        val ORIENTATION_ATTRS = intArrayOf(
            android.R.attr.orientation
        )

        @JvmStatic
        fun <T> ArrayList<T>.getRandom(): T? {
            // An empty list gives null rather than an exception; otherwise nextInt's upper bound
            // is exclusive, so a list of size 3 yields index 0, 1 or 2.
            if (this.isEmpty()) {
                return null
            } else {
                return this.get(Random.nextInt(0, this.size))
            }
        }

        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            // Every Exception from close, runtime ones included, is swallowed, and a null argument
            // does nothing; each type branch ends in the same close call.
            try {
                if (closeable != null) {
                    when (closeable) {
                        is InputStream -> closeable.close()
                        is OutputStream -> closeable.close()
                        is Writer -> closeable.close()
                        is Reader -> closeable.close()
                        else -> closeable.close()
                    }
                }
            } catch (ioe: Exception) {
                // ignore
            }
        }

        @JvmStatic
        fun sleepQuietly(millis: Long) {
            try {
                Thread.sleep(millis)
            } catch (e: InterruptedException) {
                // Restores the interrupt flag that sleep cleared, so code further up can still see
                // the interruption; the method returns without finishing the sleep.
                Thread.currentThread().interrupt()
            }
        }

        @JvmStatic
        fun List<Any?>.toJsonArray(): JSONArray = this.fold(JSONArray()) {
            array, it ->
            array.put(it)
        }

        @JvmStatic
        fun JSONArray.toStringList(): ArrayList<String> {
            return (0 until length()).mapTo(ArrayList()) { this.getString(it) }
        }

        @JvmStatic
        fun findViewByIdRecursive(view: View?, id: Int): View? {
            // Only the children are searched, not the view itself; a null view or one that is not
            // a ViewGroup gives null.
            val vg = view as? ViewGroup ?: return null
            for (i in 0 until vg.childCount) {
                // findViewById on a child checks that child and its subtree, so the first child in
                // index order holding a match wins.
                val v = vg.getChildAt(i).findViewById<View>(id)
                if (v != null) {
                    return v
                }
            }
            return null
        }

        /**
         * Identify whether the [MotionEvent] was generated by a certain device type.
         *
         * @param source The device type to check
         */
        @JvmStatic
        fun MotionEvent.hasSource(source: Int): Boolean {
            // Infix and binds tighter than ==, so this tests that every bit of source is set in
            // the event's source; e.g. event source 0x1002 with source 0x0002 gives true, with
            // 0x0006 gives false.
            return this.source and source == source
        }

        @JvmStatic
        fun JSONObject.putIfNotNull(key: String, value: Any?) {
            if (value != null) {
                put(key, value)
            }
        }

        /**
         * Unlike the JSONObject variant, a null key is accepted here; only a null value is
         * skipped.
         */
        @JvmStatic
        fun HashMap<String?, Any?>.putIfNotNull(key: String?, value: Any?) {
            if (value != null) {
                put(key, value)
            }
        }

        /**
         * A null value leaves the object unchanged.
         */
        @JvmStatic
        fun putJsonIfNotNull(json: JSONObject, key: String, value: Any?) {
            json.putIfNotNull(key, value)
        }

        /**
         * A null value leaves the map unchanged.
         */
        @JvmStatic
        fun <K, V> putMapIfNotNull(map: MutableMap<K, V>, key: K, value: V?) {
            if (value != null) {
                map[key] = value
            }
        }

        @JvmStatic
        fun getFloatIfKeyPresent(key: String, json: JSONObject): Float? {
            var value: Float? = null
            if (json.has(key)) {
                val rawObj: Any = json.get(key)
                // Only Float, Double, Int and BigDecimal are converted; any other stored type,
                // such as a Long or a String, leaves the result null even though the key exists.
                if (rawObj is Float) {
                    value = rawObj
                } else if (rawObj is Double) {
                    value = rawObj.toFloat()
                } else if (rawObj is Int) {
                    value = rawObj.toFloat()
                } else if (rawObj is BigDecimal) {
                    value = rawObj.toFloat()
                }
            }
            return value
        }

        @JvmStatic
        fun getDoubleIfKeyPresent(key: String, json: JSONObject): Double? {
            var value: Double? = null
            if (json.has(key)) {
                // optDouble falls back to NaN when the stored value can't be read as a number, so
                // a present key never yields null here.
                value = json.optDouble(key)
            }
            return value
        }

        @JvmStatic
        fun getIntIfKeyPresent(key: String, json: JSONObject): Int? {
            var value: Int? = null
            if (json.has(key)) {
                // A present but unconvertible value yields optInt's fallback of 0, not null; the
                // Long and Boolean readers below follow the same pattern with their own opt
                // fallbacks.
                value = json.optInt(key)
            }
            return value
        }

        @JvmStatic
        fun getLongIfKeyPresent(key: String, json: JSONObject): Long? {
            var value: Long? = null
            if (json.has(key)) {
                value = json.optLong(key)
            }
            return value
        }

        @JvmStatic
        fun getBooleanIfKeyPresent(key: String, json: JSONObject): Boolean? {
            var value: Boolean? = null
            if (json.has(key)) {
                value = json.optBoolean(key)
            }
            return value
        }

        @JvmStatic
        fun getStringIfKeyPresent(key: String, json: JSONObject): String? {
            var value: String? = null
            if (json.has(key)) {
                value = json.optString(key)
            }
            return value
        }

        /**
         * Wraps a completion state into a [Result], turning a [CompletedExceptionally] into a failed result.
         */
        @JvmStatic
        fun toResult(state: Any?): Result<Any?> {
            // Any other state, null included, becomes a success holding that value.
            return if (state is CompletedExceptionally) {
                Result.failure(state.cause)
            } else {
                Result.success(state)
            }
        }

        /**
         * Adds the lists stored under the given keys to [list], or builds a new list from them
         * when [list] is null.
         */
        @JvmStatic
        fun combine(list: ItemList?, keys: Array<String>?, items: Map<String, *>): ItemList? {
            // With no list the keys decide: null keys give null, one key returns the stored
            // ItemList itself, two or more build a new ItemList holding each stored entry, and an
            // empty array falls through to return null.
            if (list == null) {
                if (keys == null) {
                    return null
                }
                if (keys.size == 1) {
                    // The cast throws ClassCastException if the stored value is not an ItemList; a
                    // missing key gives null.
                    return items[keys[0]] as ItemList?
                }
                if (keys.size > 1) {
                    val combined = ItemList()
                    for (key in keys) {
                        combined.add(items[key] as ItemList?)
                    }
                    return combined
                }
            } else {
                // With a list, each keyed entry is added to it and the same list is returned; e.g.
                // keys [a, b] add items[a] then items[b], while null or empty keys leave it
                // untouched.
                if (keys != null && keys.size == 1) {
                    list.add(items[keys[0]] as ItemList?)
                    return list
                }
                if (keys != null && keys.size > 1) {
                    for (key in keys) {
                        list.add(items[key] as ItemList?)
                    }
                }
            }
            return list
        }

        /**
         * Maps an index in 0..5 to the values 1..6; any other index gives 1.
         */
        @JvmStatic
        fun typeFromIndex(index: Int): Int {
            // Returns value when value - 1 equals index, e.g. index 3 gives 4; index -1 or 6
            // matches nothing and gives 1, the same as index 0.
            val values = intArrayOf(1, 2, 3, 4, 5, 6)
            for (value in values) {
                if (value - 1 == index) {
                    return value
                }
            }
            return 1
        }

        /**
         * Maps an index in 0..6 to the values 1..7; any other index gives 0.
         */
        @JvmStatic
        fun codeFromIndex(index: Int): Int {
            // E.g. index 6 gives 7, while -1 gives 0, unlike typeFromIndex, which falls back to 1.
            return when (index) {
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 4
                4 -> 5
                5 -> 6
                6 -> 7
                else -> 0
            }
        }

        /**
         * Converts an entity to a value object.
         *
         * @param entity the entity to convert, or null.
         */
        @JvmStatic
        fun toValueObject(entity: m4_2?): o_2 {
            // A null entity yields the constant o_2.a, whereas objectToValue returns o_2.b for
            // null.
            if (entity == null) {
                return o_2.a
            }
            // The switch uses A() minus one, so only A() values 2 through 5 reach a case; e.g. A()
            // of 3 lands on case 2, and any other value leaves the when and throws below.
            when (entity.A() - 1) {
                1 -> {
                    // When z() is false the result is the constant o_2.i, not a wrapper around
                    // null as in cases 2 and 3.
                    if (entity.z()) {
                        return s_2(entity.u())
                    }
                    return o_2.i
                }
                2 -> {
                    if (entity.y()) {
                        return h_2(entity.r())
                    }
                    return h_2(null)
                }
                3 -> {
                    if (entity.x()) {
                        return f_2(entity.w())
                    }
                    return f_2(null)
                }
                4 -> {
                    // Child entities are converted recursively in list order, so nested lists
                    // follow the same rules and an unknown child type throws for the whole
                    // conversion.
                    val list: List<m4_2> = entity.v()
                    val listValue: MutableList<o_2> = ArrayList<o_2>()
                    for (listItem in list) {
                        val listItemValue: o_2 = toValueObject(listItem)
                        listValue.add(listItemValue)
                    }
                    val key: String = entity.t()
                    return p_2(key, listValue)
                }
            }

            throw IllegalArgumentException("Unknown type found. Cannot convert entity")
        }

        /**
         * Gets the user property field and throws an exception if the field has the wrong type.
         *
         * @param bundle the user property bundle.
         * @param key the key of the field.
         * @param expectedType the expected type.
         * @param defaultValue the default value used if the field does not exist.
         * @return the user property field value.
         */
        @JvmStatic
        fun <T> getUserPropertyField(bundle: Bundle, key: String, expectedType: Class<T>, defaultValue: T?): T? {
            // A missing key and a key stored with null both return defaultValue without any type
            // check.
            val fieldValue: Any = bundle.get(key) ?: return defaultValue

            // Bundle values are boxed, so expectedType must be the boxed class, e.g.
            // java.lang.Long; a primitive class such as long is never assignable and always
            // throws, while subclasses of expectedType pass.
            if (!expectedType.isAssignableFrom(fieldValue.javaClass)) {
                throw IllegalStateException(String.format("Invalid conditional user property field type. '%s' expected [%s] but was [%s]",
                    key, expectedType.canonicalName, fieldValue.javaClass.canonicalName))
            }

            // The isAssignableFrom check above is what makes this unchecked cast hold at runtime.
            return fieldValue as T
        }

        @JvmStatic
        fun checkPriority(priority: Int) {
            // Accepts exactly the four codes that priorityName maps; any other int, e.g. 101, is
            // passed on as invalid.
            val valid = priority == 100 || priority == 102 || priority == 104 || priority == 105
            n.c(valid, "priority %d must be a Priority.PRIORITY_* constant", priority)
        }

        /**
         * Converts the given object to a value object.
         *
         * @param value objects must be of the correct type, otherwise an [IllegalArgumentException] will
         * be thrown.
         */
        @JvmStatic
        @Throws(IllegalArgumentException::class)
        fun objectToValue(value: Any?): o_2 {
            // Null maps to the constant o_2.b.
            if (value == null) {
                return o_2.b
            } else if (value is String) {
                return s_2(value)
            } else if (value is Double) {
                return h_2(value)
            } else if (value is Long) {
                // Long and Int are widened to Double, so a Long above 2^53 loses precision, e.g.
                // 9007199254740993 becomes 9007199254740992; Float, Short and other types reach
                // the throw below.
                return h_2(value.toDouble())
            } else if (value is Int) {
                return h_2(value.toDouble())
            } else if (value is Boolean) {
                return f_2(value)
            } else if (value is Map<*, *>) {
                // Each value is converted before its key is checked, so an unsupported value under
                // a null key still throws; the null-keyed entry itself is dropped, and non-String
                // keys use toString.
                val result: l_2 = l_2()
                for (key in value.keys) {
                    val entry: o_2 = objectToValue(value[key])
                    if (key != null) {
                        val string: String = if (key is String) key
                        else key.toString()
                        result.t(string, entry)
                    }
                }
                return result
            } else if (value is List<*>) {
                val result: e_2 = e_2()
                // Items are converted recursively in iteration order; a null item becomes o_2.b
                // rather than being skipped.
                for (item in value) {
                    val entry: o_2 = objectToValue(item)
                    result.p(result.h(), entry)
                }
                return result
            }

            throw IllegalArgumentException("Invalid value type")
        }

        @JvmStatic
        fun priorityName(priority: Int): String {
            // An unknown code throws an IllegalArgumentException with no message.
            return when (priority) {
                100 -> "HIGH_ACCURACY"
                102 -> "BALANCED_POWER_ACCURACY"
                104 -> "LOW_POWER"
                105 -> "PASSIVE"
                else -> throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun putValue(bundle: Bundle, value: Any) {
            // Double and Long keep their types; every other value, Int and Float included, is
            // stored as a string under the same key, e.g. Int 5 becomes "5".
            if (value is Double) {
                bundle.putDouble("value", value)
                return
            }
            if (value is Long) {
                bundle.putLong("value", value)
                return
            }
            bundle.putString("value", value.toString())
        }

        @JvmStatic
        fun KoinScope.androidApplication(): Application {
            // Any exception from get, not only a missing definition, is replaced by
            // ResolutionException, and the caught one is not attached as its cause.
            try {
                return get(null, Application::class, null) as Application
            } catch (e: Exception) {
                throw ResolutionException("Can't resolve Application instance. Please use androidContext() function in your KoinApplication configuration.")
            }
        }

        @JvmStatic
        fun KoinScope.androidContext(): Context {
            // Same lookup and exception replacement as androidApplication, resolving Context
            // instead.
            try {
                return get(null, Context::class, null) as Context
            } catch (e: Exception) {
                throw ResolutionException("Can't resolve Context instance. Please use androidContext() function in your KoinApplication configuration.")
            }
        }

        /**
         * @return The string representation of an array. An empty array, and any element that is
         * null or prints as "null" or with brackets or commas, is written as "-32768".
         */
        @JvmStatic
        fun arrayToString(array: Array<Any?>): String {
            if (array.isEmpty())
                return "-32768"

            val str = StringBuilder("[")
            // separator is empty before the first element and a comma afterwards, so no leading or
            // trailing comma appears.
            var separator = ""
            for (e in array) {
                str.append(separator)
                var text = e?.toString()
                // The (?s) flag lets the pattern cross newlines and matches needs the whole text
                // to fit, so text holding [, ] or , anywhere is replaced; e.g. ["a", null, "x,y"]
                // becomes [a,-32768,-32768].
                if (text == null || text == "null" || text.matches("(?s).*[\\[,\\]].*".toRegex())) {
                    text = "-32768"
                }
                str.append(text)
                separator = ","
            }

            str.append("]")
            return str.toString()
        }

        /**
         * @return The string representation of a nullable list.
         */
        @JvmStatic
        fun listToString(list: List<Any?>?): String {
            // Unlike arrayToString, element text is kept even if it holds commas or brackets, and
            // a null list also returns -32768; e.g. [1, null] gives [1,-32768].
            if (list == null || list.isEmpty())
                return "-32768"

            var str = StringBuilder("[")
            var separator = ""
            for (e in list) {
                str.append(separator)
                        .append(e?.toString() ?: "-32768")
                separator = ","
            }
            str.append("]")
            return str.toString()
        }

        @JvmStatic
        fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
            try {
                // A handler found in the context takes the exception and ends the method; without
                // one, the exception goes straight to ExceptionReporter.handle at the end.
                val handler = context[CoroutineExceptionHandler.Key]
                if (handler != null) {
                    handler.handleException(context, exception)
                    return
                }
            } catch (handlerError: Throwable) {
                // If the handler rethrew the same exception it is reported as is; otherwise a new
                // RuntimeException with the handler's error as cause and the original as
                // suppressed is reported, so neither is lost.
                var reported = exception
                if (exception !== handlerError) {
                    val wrapped = RuntimeException("Exception while trying to handle coroutine exception", handlerError)
                    wrapped.addSuppressed(exception)
                    reported = wrapped
                }
                ExceptionReporter.handle(context, reported)
                return
            }
            ExceptionReporter.handle(context, exception)
        }

        /**
         * Whether the HTTP method carries a request body.
         */
        @JvmStatic
        fun hasRequestBody(method: String): Boolean = method == "POST" ||
                method == "PATCH" ||
                method == "PUT" ||
                method == "DELETE" ||
                method == "MOVE"

        @JvmStatic
        fun createModule(moduleDeclaration: (ModuleBuilder) -> Unit): ModuleBuilder {
            // The builder is created with false, the declaration runs on it at once on the calling
            // thread, and that same builder is returned.
            val module = ModuleBuilder(false)
            moduleDeclaration(module)
            return module
        }

        /**
         * Returns true unless the method is GET or HEAD.
         */
        @JvmStatic
        fun redirectsToGet(method: String): Boolean {
            // The comparison is exact and case-sensitive, so "get" gives true just as "POST" does.
            return method != "GET" && method != "HEAD"
        }

        /**
         * Plays the animators together, preceded by an empty animator that lasts as long as the
         * longest of them including its start delay.
         */
        @JvmStatic
        fun playTogether(set: AnimatorSet, animators: ArrayList<Animator>) {
            // E.g. animators of 300 ms with a 100 ms delay and 350 ms with none give the empty
            // animator a duration of 400 ms.
            val size = animators.size
            var totalDuration = 0L
            for (i in 0 until size) {
                val animator = animators[i]
                val startDelay = animator.startDelay
                totalDuration = Math.max(totalDuration, animator.duration + startDelay)
            }
            val placeholder: Animator = ValueAnimator.ofInt(0, 0)
            placeholder.duration = totalDuration
            // Inserts into the caller's list, which holds one more element afterwards; calling
            // again on the same list adds a second empty animator, whose duration also counts
            // toward the maximum.
            animators.add(0, placeholder)
            set.playTogether(animators)
        }

        @JvmStatic
        fun decodeZigZag32(value: Int): Int {
            // The low bit picks the sign and the other bits the magnitude, e.g. 3 gives -(1) xor 1
            // = -2 and 4 gives 0 xor 2 = 2; ushr keeps the shift unsigned so the top bit is not
            // copied.
            return -(value and 1) xor (value ushr 1)
        }

        @JvmStatic
        fun decodeZigZag64(value: Long): Long {
            // Same decoding on 64 bits, e.g. 1L gives -1L and 2L gives 1L.
            return -(value and 1L) xor (value ushr 1)
        }

        @JvmStatic
        fun checkArgument(message: String?, condition: Boolean) {
            // Throws only when condition is false; a null message is passed on as is.
            if (!condition) {
                throw IllegalArgumentException(message)
            }
        }

        @JvmStatic
        fun requireNonNegative(value: Int) {
            // Zero passes; only negative values throw, and with no message.
            if (value < 0) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun ensureNotNull(value: Any?, message: String?) {
            // Throws NullPointerException, not the IllegalArgumentException that checkArgument
            // uses, carrying the given message.
            if (value == null) {
                throw NullPointerException(message)
            }
        }
    }
}
