/*
 * A grab bag of static helpers used from many places. It covers coroutine resumption, task
 * completion, bounds and argument checks, number conversion, and conversion of script-runtime
 * values into plain Java objects. It also probes by reflection which media player classes are
 * present, and builds receivers, view models and scope keys. Nearly everything sits in the
 * companion object and keeps no state between calls. The exceptions are the public mutable
 * `current` field and the runtime counter, which `incrementInstructionCounter` reads and writes
 * through the execution context it is passed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")

package app.util

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import androidx.lifecycle.CloseableCoroutineScope
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.a
import androidx.lifecycle.setTagIfAbsent
import app.api.ApiExceptionBase
import app.api.ApiExceptionWithMessage
import app.appcompat.Preconditions
import app.codec.StringByteCodec
import app.config.TestConfig
import app.coroutines.BlockingEventLoop
import app.coroutines.CompletedExceptionally
import app.coroutines.CompletedWithCancellation
import app.coroutines.CoroutineContexts
import app.coroutines.CoroutineScope
import app.coroutines.DispatchedContinuation
import app.coroutines.MainDispatcherLoader
import app.coroutines.ThreadContextKt
import app.coroutines.Job
import app.coroutines.SupervisorJobImpl
import app.coroutines.ThreadLocalEventLoop
import app.ext.getQualifiedName
import app.jobs.ForwardingReceiver
import app.receiver.ReceiverType
import app.jobs.ScreenStateReceiver
import app.jobs.WifiScanReceiver
import androidx.lifecycle.viewmodel.CreationExtras
import java.io.Closeable as StreamCloseable
import app.network.NetworkTypeUtils
import app.qualifier.CreationKey
import app.di.scope.KoinScope
import app.tasks.TaskCompletionSource
import app.transport.SecretsCryptor
import app.url.UrlValidator
import app.viewmodel.ViewModelFactory
import com.google.android.exoplayer2.ExoPlayerLibraryInfo
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DashWrappingSegmentIndex
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.gms.common.api.Status
import com.google.android.gms.internal.measurement.e_2
import com.google.android.gms.internal.measurement.f_2
import com.google.android.gms.internal.measurement.g_2
import com.google.android.gms.internal.measurement.h_2
import com.google.android.gms.internal.measurement.i_2
import com.google.android.gms.internal.measurement.j0_2
import com.google.android.gms.internal.measurement.l_2
import com.google.android.gms.internal.measurement.m_2
import com.google.android.gms.internal.measurement.n
import com.google.android.gms.internal.measurement.o_2
import com.google.android.gms.internal.measurement.s_2
import com.google.android.gms.internal.measurement.t_2
import com.google.android.gms.internal.measurement.u9_2
import com.google.android.gms.internal.measurement.y5_2
import com.raltatia.sdk.data.receiver.BatteryStateReceiver
import com.raltatia.sdk.data.receiver.CallStateReceiver
import com.raltatia.sdk.data.receiver.DeviceShutdownReceiver
import com.raltatia.sdk.data.receiver.PowerStateReceiver
import com.raltatia.sdk.data.receiver.RadioStateReceiver
import java.io.IOException
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.Arrays
import kotlin.coroutines.Continuation
import kotlin.math.abs
import kotlin.math.floor
import kotlin.reflect.KClass
import kotlinx.coroutines.internal.Symbol
import livevideo.LiveVideoDetector
import org.json.JSONArray
import org.json.JSONException

/**
 * One instance can act as a value supplier, a byte/string codec, a URL validator and a live video
 * detector. Its instance methods carry no fields, so the instances in the companion behave alike.
 */
open class CommonUtils2 : ValueSupplier, StringByteCodec, UrlValidator, LiveVideoDetector {
    /**
     * With NO_WRAP the text must be a single unbroken Base64 run. Malformed input makes the
     * platform decoder throw IllegalArgumentException.
     */
    override fun decodeBase64(data: String): ByteArray = Base64.decode(data, Base64.NO_WRAP)

    /**
     * NO_WRAP keeps the output on one line with no trailing newline, so it can be embedded in JSON
     * or headers unchanged.
     */
    override fun encodeBase64(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    fun logIfEnabled(priority: Int) {
        if (Log.INFO > priority) {
            Log.isLoggable("FirebaseCrashlytics", priority)
        }
    }

    override fun get(): Any? {
        val flags = MeasurementFlags.flags
        return u9_2.l.zza().zza()
    }

    override fun isUrlAllowed(url: String): Boolean {
        return true
    }

    /**
     * A new id for a run of a job, which its results carry: positive and random, so separate runs
     * don't share one.
     */
    fun createJobId(): Long = kotlin.random.Random.nextLong(1, Long.MAX_VALUE)

    /**
     * The two ready-made instances, INSTANCE and SHARED, are separate objects, so identity checks
     * between them fail. `current` starts null and is only ever set by callers.
     */
    companion object {
        @JvmField
        var current: CommonUtils2? = null

        @JvmField
        val INSTANCE: CommonUtils2 = CommonUtils2()

        // A sentinel compared by identity, so it cannot clash with any real value, null included.
        @JvmField
        val undefinedMarker: Symbol = Symbol("UNDEFINED")

        @JvmField
        val SHARED: CommonUtils2 = CommonUtils2()

        // Resumes the continuation, running it in place on the thread's event loop when no dispatch is needed
        @JvmStatic
        fun dispatchResume(
            continuation: Continuation<Any?>,
            result: Result<Any?>,
            onCancellation: ((Throwable) -> Unit)?
        ) {
            // Only a dispatched continuation carries a dispatcher and thread-local loop
            // bookkeeping. Any other continuation is resumed at once on the calling thread.
            if (continuation is DispatchedContinuation<*>) {
                val exception = result.exceptionOrNull()
                // The result is packed into the state form the dispatcher expects. A success with
                // a cancellation handler keeps the handler with the value, and a failure is
                // wrapped so the exception can be told apart from a normal value.
                val state: Any? =
                    if (exception == null) {
                        if (onCancellation != null) CompletedWithCancellation(result.getOrNull(), onCancellation)
                        else result.getOrNull()
                    } else CompletedExceptionally(exception)

                val dispatcher = continuation.n
                val delegate = continuation.o
                // When the dispatcher wants its own thread, the state and mode are stored on the
                // continuation before dispatch. The dispatcher reads them when it later runs the
                // continuation.
                if (dispatcher.isDispatchNeeded()) {
                    continuation.p = state
                    continuation.m = 1
                    continuation.n.dispatch(continuation.context, continuation)
                } else {
                    // The calling thread gets its own event loop the first time, and the loop is
                    // reused on later calls from that thread.
                    val threadLocal = ThreadLocalEventLoop.threadLocal
                    var eventLoop = threadLocal.get()
                    if (eventLoop == null) {
                        eventLoop = BlockingEventLoop(Thread.currentThread())
                        threadLocal.set(eventLoop)
                    }
                    val useCount = eventLoop.useCount
                    // The use count keeps unconfined runs in its part from 4294967296 upward. A
                    // count of at least that much means an outer call on this thread is still
                    // draining, so queuing here stops nested resumes from growing the stack
                    // without limit.
                    if (useCount >= 4294967296L) {
                        // an unconfined loop is already running; queue the continuation on it
                        continuation.p = state
                        continuation.m = 1
                        eventLoop.dispatchUnconfined(continuation)
                    } else {
                        // This marks the loop as busy with an unconfined run. Every path out of
                        // the else branch must call decrementUseCount once to undo it, or later
                        // resumes on this thread would all be queued and never run in place.
                        eventLoop.useCount = 4294967296L + useCount
                        try {
                            var cancelled = true
                            val job = continuation.context.get(Job.Key.INSTANCE)
                            // If the job in the context is already inactive, the continuation is
                            // resumed with the job's cancellation exception instead of the given
                            // result.
                            if (job != null && !job.isActive()) {
                                val cause = job.getCancellationException()
                                continuation.a(cause, state)
                                continuation.resumeWith(Result.failure(cause))
                            } else {
                                cancelled = false
                            }
                            if (!cancelled) {
                                val countOrElement = continuation.q
                                val context = delegate.context
                                // The delegate's thread context elements are installed for the
                                // length of the resume. The finally block puts back the old value
                                // unless the undispatched-completion record reports that it must
                                // keep them.
                                val oldValue = ThreadContextKt.b(context, countOrElement)
                                val undispatched =
                                    if (oldValue !== ThreadContextKt.a_5) {
                                        CoroutineContexts.updateUndispatchedCompletion(delegate, context, oldValue)
                                    } else {
                                        null
                                    }
                                try {
                                    delegate.resumeWith(result)
                                } finally {
                                    if (undispatched == null || undispatched.clearThreadContext()) {
                                        ThreadContextKt.a(context, oldValue)
                                    }
                                }
                            }
                            // This drains every continuation that nested resumes queued while this
                            // run was active, so none is left behind when the busy mark is
                            // cleared.
                            while (eventLoop.processUnconfinedEvent()) {
                            }
                        } catch (e: Throwable) {
                            // A throwable from the resume is handed back to the continuation. Only
                            // a second failure while doing that escapes, after the use count has
                            // been lowered.
                            try {
                                continuation.e(e, null)
                            } catch (fatal: Throwable) {
                                eventLoop.decrementUseCount()
                                throw fatal
                            }
                        }
                        eventLoop.decrementUseCount()
                    }
                }
            } else {
                // Here the continuation is not dispatched, so no cancellation check or thread
                // context handling happens.
                continuation.resumeWith(result)
            }
        }

        @JvmStatic
        fun setTaskResult(
            status: Status,
            result: Any?,
            completionSource: TaskCompletionSource<Any?>
        ) {
            // A status code of zero or below completes the task with the result. Any positive code
            // fails it, and a status with a message gets the exception type that carries it.
            val statusCode = status.l
            if (statusCode <= 0) {
                completionSource.setResult(result)
                return
            }
            val exception: ApiExceptionBase =
                if (status.n != null) ApiExceptionWithMessage(status) else ApiExceptionBase(status)
            completionSource.task.setFailure(exception)
        }

        @JvmStatic
        fun toStringList(list: JSONArray): ArrayList<String> {
            // Entries that are not strings are skipped rather than failing the whole call, so the
            // returned list can be shorter than the array. For example, ["a", 1, "b"] gives [a,
            // b].
            val strings = ArrayList<String>()
            for (i in 0 until list.length()) {
                try {
                    strings.add(list[i] as String)
                } catch (e: JSONException) {
                    // intentionally ignored
                } catch (e: ClassCastException) {
                    // intentionally ignored
                }
            }
            return strings
        }

        @JvmStatic
        fun truncate(value: Double): Double = when {
            value.isNaN() -> 0.0
            value.isInfinite() || value == 0.0 -> value
            value > 0 -> floor(abs(value))
            else -> -floor(abs(value))
        }

        @JvmStatic
        fun escapeBytes(bytes: y5_2): String {
            // The builder starts sized to the byte count, which is the output length when no byte
            // needs escaping.
            val builder = StringBuilder(bytes.e())
            for (i in 0 until bytes.e()) {
                val b = bytes.a(i)
                // Bytes with a named C-style escape get that escape. Printable ASCII is copied as
                // is.
                when (b) {
                    '\"'.toByte() -> builder.append("\\\"")
                    '\''.toByte() -> builder.append("\\\'")
                    '\\'.toByte() -> builder.append("\\\\")
                    '\u0007'.toByte() -> builder.append("\\a")
                    '\b'.toByte() -> builder.append("\\b")
                    '\u000C'.toByte() -> builder.append("\\f")
                    '\n'.toByte() -> builder.append("\\n")
                    '\r'.toByte() -> builder.append("\\r")
                    '\t'.toByte() -> builder.append("\\t")
                    '\u000B'.toByte() -> builder.append("\\v")
                    else ->
                        // Only ASCII characters between 0x20 (space) and 0x7e (tilde) are
                        // printable. All others should be escaped
                        if (b.toChar() in ' '..'~') {
                            builder.append(b.toChar())
                        } else {
                            builder.append('\\')
                            // Every other byte becomes a backslash and three octal digits taken
                            // from its low eight bits. For example, 27 gives \033, and -1 (0xFF)
                            // gives 3, 7, 7, that is \377.
                            builder.append(((b.toInt() ushr 6 and 3) + 48).toChar())
                            builder.append(((b.toInt() ushr 3 and 7) + 48).toChar())
                            builder.append(((b.toInt() and 7) + 48).toChar())
                        }
                }
            }
            return builder.toString()
        }

        @JvmStatic
        fun checkIndex(index: Int, size: Int) {
            // The index must be in [0, size). A negative size is reported only when the index is
            // not negative, otherwise the negative-index message wins.
            if (index < 0 || index >= size) {
                val msg =
                    if (index >= 0) {
                        if (size < 0) {
                            throw IllegalArgumentException("negative size: $size")
                        }
                        "%s (%s) must be less than size (%s)".format("index", index, size)
                    } else "%s (%s) must not be negative".format("index", index)
                throw IndexOutOfBoundsException(msg)
            }
        }

        @JvmStatic
        fun doubleToInt(value: Double): Int {
            // NaN, infinities and zero all map to 0. Other values are cut toward zero, reduced
            // modulo 4294967296, and narrowed to Int, so the result wraps. For example, 3e9 gives
            // -1294967296, -1.7 gives -1, and 4294967297.5 gives 1.
            if (!value.isNaN() && !value.isInfinite() && value != 0.0) {
                val sign = if (value > 0.0) 1.0 else -1.0
                val truncated = floor(abs(value)) * sign
                return (truncated % 4.294967296E9).toLong().toInt()
            }
            return 0
        }

        @JvmStatic
        fun filterArray(
            original: e_2,
            executionContext: SecretsCryptor,
            predicate: n,
            isNegation: Boolean?,
            breakValue: Boolean?
        ): e_2 {
            // The result array is filled only at the indices that are kept, so each value stays at
            // its original position.
            val filtered = e_2()
            for (index in original.m()) {
                // Only indices for which original.q reports true are visited. Each predicate call
                // gets the element, its index as a number value, and the whole array.
                if (original.q(index)) {
                    val params =
                        Arrays.asList<o_2>(original.i(index), h_2(index.toDouble()), original)
                    val result =
                        predicate.c(executionContext, params)
                    // Once the predicate result equals isNegation, the loop stops and returns what
                    // has been gathered so far. Later elements are never evaluated.
                    if (result.d() == isNegation) {
                        return filtered
                    }

                    // With a breakValue set, results that differ from it are left out. Without
                    // one, every visited result is stored.
                    if (breakValue != null && result.d() != breakValue) {
                        continue
                    }

                    // The stored value is the predicate's result, not the source element.
                    filtered.p(index, result)
                }
            }
            return filtered
        }

        @JvmStatic
        fun mapValue(arrayVal: String?, init: Array<String?>, dest: Array<String?>): String? {
            // The two arrays are read as parallel key and value tables. Extra entries in the
            // longer one are ignored, and the first matching key wins. A null arrayVal matches a
            // null key, and no match returns null.
            val minLen = init.size.coerceAtMost(dest.size)
            for (i in 0 until minLen) {
                if (arrayVal == init[i] || arrayVal != null && arrayVal == init[i]) {
                    return dest[i]
                }
            }
            return null
        }

        @JvmStatic
        fun reduceArray(
            array: e_2,
            executionContext: SecretsCryptor,
            args: ArrayList<o_2>,
            reverse: Boolean
        ): o_2? {
            // Reduce takes one or two arguments: a callback, then an optional initial value.
            checkMinParamCount("reduce", 1, args)
            checkMaxParamCount("reduce", 2, args)

            val callback = executionContext.evaluate(args[0])
            require(callback is i_2) { "Callback should be a method" }

            var reduceResult: o_2? = null

            if (args.size == 2) { // initial value included
                reduceResult = executionContext.evaluate(args[1])
                // An initial value must evaluate successfully. Without one the array must not be
                // empty, because its first visited element becomes the start.
                require(reduceResult !is g_2) { "Failed to parse initial value" }
            } else {
                check(array.h() != 0) { "Empty array with no initial value error" }
            }

            val size = array.h()

            // With reverse set, the walk goes from index 0 up to size-1. Otherwise it goes from
            // size-1 down to 0. The loop condition stays true while the index has not passed the
            // end in the walk's direction.
            var index = if (reverse) 0 else size - 1
            val end = if (reverse) size - 1 else 0
            val direction = if (reverse) 1 else -1

            // For example, with size 3, no initial value and reverse false, the start is element
            // 2. The callback then runs for indices 1 and 0 and stops when the index reaches -1.
            // An empty array with an initial value returns that value without calling the
            // callback.
            if (reduceResult == null) { // no initial value has been passed
                reduceResult = array.i(index)
                index += direction
            }

            while ((end - index) * direction >= 0) {
                // Indices for which array.q reports false are skipped. A failed callback result
                // aborts the whole reduce.
                if (array.q(index)) {
                    reduceResult = callback.c(
                        executionContext,
                        Arrays.asList(
                            reduceResult, array.i(index), h_2(index.toDouble()), array
                        )
                    )

                    check(reduceResult !is g_2) { "Reduce operation failed" }
                }

                index += direction
            }

            return reduceResult
        }

        @JvmStatic
        fun getGoogleAppId(context: Context, googleAppId: String?): String? {
            // An empty or null id is replaced with the default from ResourceUtils before the
            // resource lookup.
            Preconditions.checkNotNull(context)
            return ResourceUtils.getStringResource(
                "google_app_id",
                context.resources,
                if (TextUtils.isEmpty(googleAppId)) ResourceUtils.getDefaultAppId(context) else googleAppId
            )
        }

        @JvmStatic
        fun checkSubRange(start: Int, end: Int, size: Int) {
            // This accepts 0 <= start <= end <= size. The message names the first bad bound,
            // checking start before end before the order of the two.
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(
                    when {
                        start < 0 || start > size -> describeIndexError(start, size, "start index")
                        end < 0 || end > size -> describeIndexError(end, size, "end index")
                        else -> "end index ($end) must not be less than start index ($start)".format(
                            start,
                            end
                        )
                    }
                )
            }
        }

        @JvmStatic
        fun incrementInstructionCounter(executionContext: SecretsCryptor) {
            // The counter is read as a number, raised by one, and converted through doubleToInt's
            // wrapping. The 1000001st increment throws before anything is stored, so the counter
            // stays at 1000000.
            val oldCount = doubleToInt(executionContext.getVariable(RUNTIME_COUNTER).b() + 1)
            check(oldCount <= 1000000) { "Instructions allowed exceeded" }
            executionContext.setVariable(
                RUNTIME_COUNTER,
                h_2(oldCount.toDouble())
            )
        }

        @JvmStatic
        fun toUnsignedLong(value: Double): Long = doubleToInt(value).toLong() and 0xffffffffL

        @JvmStatic
        fun describeIndexError(index: Int, size: Int, desc: String): String {
            // A negative index is reported before a negative size. The size check throws instead
            // of returning a message.
            return when {
                index < 0 -> "$desc ($index) must not be negative".format(index)
                size < 0 -> throw IllegalArgumentException("negative size: $size")
                else -> "$desc ($index) must not be greater than size ($size)".format(index,
                    size
                )
            }
        }

        @JvmStatic
        fun parseCommandId(commandId: String?): j0_2 {
            var command: j0_2? = null
            // A null or empty id skips the lookup and fails with the unsupported message. A
            // non-numeric id makes parseInt throw NumberFormatException, which is itself an
            // IllegalArgumentException.
            if (commandId != null && !commandId.isEmpty()) {
                command = j0_2.zza(Integer.parseInt(commandId))
            }
            if (command == null) {
                throw IllegalArgumentException(String.format("Unsupported commandId %s", commandId))
            }
            return command
        }

        @JvmStatic
        fun isUtf8ContinuationByte(b: Byte): Boolean {
            return b > -65
        }

        @JvmStatic
        fun toJavaObject(value: o_2?): Any? {

            // The two sentinels on o_2 are checked first, by equality, and map to null and the
            // empty string.
            if (o_2.b == value) {
                return null
            }

            if (o_2.a == value) {
                return ""
            }

            if (value is l_2) {
                return toJavaMap(value)
            }

            // Nested arrays are converted element by element. Elements that convert to null are
            // dropped, so later items shift down and the list can be shorter than the source.
            if (value is e_2) {
                val list = ArrayList<Any>()
                var index = 0
                while (index < value.h()) {
                    if (index >= value.h()) {
                        throw NoSuchElementException("Out of bounds index: $index")
                    }
                    val nestedObj = toJavaObject(value.i(index))
                    index++
                    nestedObj?.let { list.add(it) }
                }
                return list
            }

            // A value that yields a real number converts to that Double. Only when the number is
            // NaN does it fall back to a().
            return if (!value!!.b().isNaN()) {
                value.b()
            } else value.a()
        }

        @JvmStatic
        fun toJavaMap(value: l_2): HashMap<String, Any> {
            val map = HashMap<String, Any>()
            // The keys are copied before the loop, so the iteration runs over a fixed snapshot of
            // them. Entries whose value converts to null are left out of the map.
            val keys = ArrayList(value.c.keys)

            for (key in keys) {
                val javaValue =
                    toJavaObject(
                        value.r(
                            key
                        )
                    )
                javaValue?.let { map.put(key, it) }
            }

            return map
        }

        @JvmStatic
        fun checkParamCount(methodName: String, expectedCount: Int, args: List<*>) {
            // All three parameter checks throw IllegalArgumentException through require, with the
            // operation name and both counts in the message.
            require(args.size == expectedCount) {
                String.format(
                    "%s operation requires %s parameters found %s",
                    methodName,
                    expectedCount,
                    args.size
                )
            }
        }

        @JvmStatic
        fun checkMinParamCount(methodName: String, expectedCount: Int, args: List<*>) {
            require(args.size >= expectedCount) {
                String.format(
                    "%s operation requires at least %s parameters found %s",
                    methodName,
                    expectedCount,
                    args.size
                )
            }
        }

        @JvmStatic
        fun checkMaxParamCount(methodName: String, expectedCount: Int, args: ArrayList<*>) {
            require(args.size <= expectedCount) {
                String.format(
                    "%s operation requires at most %s parameters found %s",
                    methodName,
                    expectedCount,
                    args.size
                )
            }
        }

        @JvmStatic
        fun isNonNegativeInteger(maybeIndex: o_2?): Boolean {
            if (maybeIndex == null) {
                return false
            }

            val index = maybeIndex.b()

            // This is true only for whole numbers of zero or more. For example, 2.0 is true, while
            // 2.5, -1 and NaN are false. A null value is false.
            return !index.isNaN() && index >= 0 && index == floor(index)
        }

        @JvmStatic
        fun areEqualValues(a: o_2, b: o_2): Boolean {
            // Values of different runtime classes are never equal, so no conversion between types
            // happens here.
            if (a.javaClass != b.javaClass) {
                return false
            }

            // Every instance of these two classes counts as equal to every other instance of the
            // same class.
            if (a is t_2 || a is m_2) {
                return true
            }

            if (a is h_2) {
                // NaN is unequal to everything, itself included.
                if (a.b().isNaN() || b.b().isNaN()) {
                    return false
                }
                return a.b().equals(b.b())
            }

            if (a is s_2) {
                return a.a().equals(b.a())
            }

            if (a is f_2) {
                return a.d().equals(b.d())
            }

            // Other values are equal only if they are exactly the same instance
            return a === b
        }

        @JvmStatic
        fun replaceSpan(
            stringBuilder: SpannableStringBuilder,
            secondTypefaceSpan: Any,
            start: Int,
            end: Int
        ) {
            // Spans of the same class that cover exactly [start, end] with exclusive-exclusive
            // flags are removed first. Repeated calls therefore replace the styling instead of
            // stacking copies.
            for (span in stringBuilder.getSpans(start, end, secondTypefaceSpan.javaClass)) {
                if (stringBuilder.getSpanStart(span) == start &&
                    stringBuilder.getSpanEnd(span) == end &&
                    stringBuilder.getSpanFlags(span) == SPAN_EXCLUSIVE_EXCLUSIVE
                ) {
                    stringBuilder.removeSpan(span)
                }
            }

            stringBuilder.setSpan(secondTypefaceSpan, start, end, SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        @JvmStatic
        fun getDashVersion(): String {
            // An empty string means the DASH classes are missing or no probe matched. The probes
            // run from newest to oldest, and the first match decides.
            if (!isDashAvailable()) {
                return ""
            }
            return when {
                hasDeclaredMethod("com.google.android.exoplayer2.source.dash.manifest.DashManifestParser",
                    "parseDtsxChannelConfiguration"
                ) -> "2.18"
                hasDeclaredMethod("com.google.android.exoplayer2.source.dash.DashMediaSource",
                    "updateLiveConfiguration"
                ) -> "2.17"
                hasDeclaredMethod("com.google.android.exoplayer2.source.dash.DashUtil", "resolveCacheKey") -> "2.16"
                hasDeclaredField("com.google.android.exoplayer2.source.dash.DashMediaSource", "baseUrlExclusionList") -> "2.15"
                hasSegmentCountMethod() -> "2.14"
                hasDeclaredField("com.google.android.exoplayer2.source.dash.DashMediaSource", "liveConfiguration") -> "2.13"
                hasDeclaredField("com.google.android.exoplayer2.source.dash.DashMediaSource", "playbackProperties") -> "2.12"
                hasDeclaredField("com.google.android.exoplayer2.source.dash.DashMediaSource", "drmSessionManager") -> "2.11"
                else -> ""
            }
        }

        @JvmStatic
        fun hasSegmentCountMethod(): Boolean {
            try {
                // The return type must be the primitive long, so an overload returning another
                // type does not count.
                for (m: Method in DashWrappingSegmentIndex::class.java.declaredMethods) {
                    if (m.name == "getSegmentCount" && m.returnType.toString() == "long") {
                        return true
                    }
                }
            } catch (e: Exception) {
                return false
            }
            return false
        }

        @JvmStatic
        fun getHlsVersion(): String {
            // The probes work the same way as the DASH ones: newest first, and an empty string
            // when no class or marker is found.
            if (!isHlsAvailable()) {
                return ""
            }
            return when {
                hasDeclaredMethod("com.google.android.exoplayer2.source.hls.HlsMediaSource",
                    "updateLiveConfiguration"
                ) -> "2.18"
                hasDeclaredMethod("com.google.android.exoplayer2.source.hls.HlsMediaSource",
                    "updateLiveConfiguration"
                ) -> "2.17"
                hasDeclaredField("com.google.android.exoplayer2.source.hls.HlsMediaSource", "localConfiguration") -> "2.16"
                hasDeclaredMethod("com.google.android.exoplayer2.source.hls.HlsMediaSource", "createTimelineForLive") -> "2.15"
                hasDeclaredMethod("com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory",
                    "addFileTypeIfValidAndNotPresent"
                ) -> "2.14"
                hasDeclaredField("com.google.android.exoplayer2.source.hls.HlsMediaSource", "elapsedRealTimeOffsetMs") -> "2.13"
                hasDeclaredField("com.google.android.exoplayer2.source.hls.HlsMediaSource", "playbackProperties") -> "2.12"
                hasDeclaredField("com.google.android.exoplayer2.source.hls.HlsMediaSource", "drmSessionManager") -> "2.11"
                else -> ""
            }
        }

        @JvmStatic
        fun hasDeclaredField(clazz: String, fieldName: String): Boolean {
            // NoClassDefFoundError is an Error, not an Exception, so it needs its own catch to
            // keep a missing dependency from escaping as a crash.
            try {
                for (field: Field in Class.forName(clazz).declaredFields) {
                    if (field.name == fieldName) {
                        return true
                    }
                }
            } catch (e: Exception) {
                return false
            } catch (e: NoClassDefFoundError) {
                return false
            }
            return false
        }

        @JvmStatic
        fun hasDeclaredMethod(clazz: String, methodName: String): Boolean {
            try {
                for (method: Method in Class.forName(clazz).declaredMethods) {
                    if (method.name == methodName) {
                        return true
                    }
                }
            } catch (e: Exception) {
                return false
            } catch (e: NoClassDefFoundError) {
                return false
            }
            return false
        }

        @JvmStatic
        fun getExoPlayerVersion(): String? {
            return try {
                // VERSION is read reflectively as a static field, so the argument passed to get is
                // ignored. Any failure returns null.
                val clazz = Class.forName(ExoPlayerLibraryInfo::class.java.name)

                clazz.getDeclaredField("VERSION").get(clazz) as String
            } catch (e: Exception) {
                null
            }
        }

        @JvmStatic
        fun getExoPlayerVersionInt(): Int {
            return try {
                val clazz = Class.forName(ExoPlayerLibraryInfo::class.java.name)
                // An unreadable version gives 0, which makes every isVersionBefore check return
                // true.
                clazz.getDeclaredField("VERSION_INT").getInt(clazz)
            } catch (e: Exception) {
                0
            }
        }

        @JvmStatic
        fun isVersionBefore2017(): Boolean = getExoPlayerVersionInt() < 2017000

        @JvmStatic
        fun isVersionBefore2016(): Boolean = getExoPlayerVersionInt() < 2016000

        @JvmStatic
        fun isVersionBefore2014(): Boolean = getExoPlayerVersionInt() < 2014000

        @JvmStatic
        fun isVersionBefore2013(): Boolean = getExoPlayerVersionInt() < 2013000

        @JvmStatic
        fun isHlsAvailable(): Boolean {
            try {
                // Class.forName also loads and initializes the class. It fails when the HLS module
                // is missing from the runtime.
                Class.forName(HlsMediaSource::class.java.name)
            } catch (e: Exception) {
                return false
            } catch (e: NoClassDefFoundError) {
                return false
            }
            return true

        }

        @JvmStatic
        fun isDashAvailable(): Boolean {
            try {
                Class.forName(DashMediaSource::class.java.name)
            } catch (e: Exception) {
                return false
            } catch (e: NoClassDefFoundError) {
                return false
            }
            return true
        }

        @JvmStatic
        fun getTestConfigValue(networkType: Int, testConfig: TestConfig): Int {
            // The when has no else, so each generation value must have its own branch. A new
            // constant in the enum needs a branch here before this compiles.
            return when (NetworkTypeUtils.getGeneration(networkType)) {
                NetworkTypeUtils.Generation.UNKNOWN -> testConfig.unknownGenerationValue
                NetworkTypeUtils.Generation.TWO_G -> testConfig.twoGValue
                NetworkTypeUtils.Generation.TWO_G_P -> testConfig.twoGPlusValue
                NetworkTypeUtils.Generation.THREE_G -> testConfig.threeGValue
                NetworkTypeUtils.Generation.THREE_G_P -> testConfig.threeGPlusValue
                NetworkTypeUtils.Generation.FOUR_G -> testConfig.fourGValue
            }
        }

        @JvmStatic
        fun resumeDirect(continuation: Continuation<Any?>, result: Result<Any?>) {
            // This resumes with no cancellation handler, so a successful result is stored as the
            // plain value.
            dispatchResume(continuation, result, null)
        }

        @JvmStatic
        fun createReceiver(type: ReceiverType): ForwardingReceiver {
            // Each call builds a fresh receiver, and no instance is cached.
            return when (type) {
                ReceiverType.BATTERY_STATE -> BatteryStateReceiver()
                ReceiverType.CALL_STATE -> CallStateReceiver()
                ReceiverType.DEVICE_SHUTDOWN -> DeviceShutdownReceiver()
                ReceiverType.POWER_STATE -> PowerStateReceiver()
                ReceiverType.SCREEN_STATE -> ScreenStateReceiver()
                ReceiverType.RADIO_STATE -> RadioStateReceiver()
                ReceiverType.WIFI_SCAN -> WifiScanReceiver()
            }
        }

        @JvmStatic
        fun checkIndexBound(i: Int, length: Int) {
            // Unlike checkIndex, an index equal to length is accepted, as a position bound.
            if (i < 0 || i > length)
                throw IndexOutOfBoundsException(describeIndexError(i, length, "index"))
        }

        @JvmStatic
        fun checkNonNegative(value: Int, name: String) {
            if (value < 0)
                throw IllegalArgumentException("$name cannot be negative but was: $value")
        }

        @JvmStatic
        fun clamp(value: Int, minimum: Int, maximum: Int): Int = when {
            value < minimum -> minimum
            value > maximum -> maximum
            else -> value
        }

        @JvmStatic
        fun closeQuietly(closeable: StreamCloseable?) {
            try {
                // Null is a no-op. Only IOException is swallowed, so other exceptions from close
                // still propagate.
                closeable?.close()
            } catch (exception: IOException) {
            }
        }

        @JvmStatic
        fun <T : ViewModel, VM : T> createViewModel(
            vmClass: KClass<VM>,
            viewModelStore: ViewModelStore,
            extras: CreationExtras,
            scope: KoinScope
        ): T {
            val javaClass = vmClass.java
            // The factory is used only when the store has no view model of this class yet.
            // Otherwise provider.get returns the stored instance and the scope passed here has no
            // effect.
            val factory = ViewModelFactory(vmClass, scope, null, null)
            val provider = ViewModelProvider(viewModelStore, factory, extras)

            return provider.get(javaClass)
        }

        @JvmStatic
        fun getViewModelScope(viewModel: ViewModel): CoroutineScope {
            val tags = viewModel.a
            val existing: Any? =
                if (tags == null) {
                    null
                } else {
                    // The lookup locks on the same object it reads from, so it does not race with
                    // tag writes on other threads.
                    synchronized(tags) {
                        viewModel.a.get("androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY")
                    }
                }
            val scope = existing as CoroutineScope?
            if (scope != null) {
                return scope
            }
            // A supervisor job keeps one failed child from cancelling its sibling coroutines.
            val job = SupervisorJobImpl(null)
            val context = job.plus(MainDispatcherLoader.a.j0())
            // setTagIfAbsent returns whatever is already stored if another thread stored a scope
            // first, so all callers share one scope.
            return viewModel.setTagIfAbsent(
                CloseableCoroutineScope(context),
                "androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY"
            ) as CoroutineScope
        }

        @JvmStatic
        fun createQualifierKey(
            clazz: KClass<*>,
            key: CreationKey?,
            scopeQualifier: CreationKey
        ): String {
            // A missing key becomes empty, giving a form like "pkg.Foo::<scope>" with the scope
            // qualifier's string form last.
            val qualifierKey = key?.value ?: ""
            return "${clazz.getQualifiedName()}:$qualifierKey:$scopeQualifier"
        }

        // The name of the execution-context variable that incrementInstructionCounter reads and
        // writes.
        private const val RUNTIME_COUNTER: String = "runtime.counter"
    }
}
