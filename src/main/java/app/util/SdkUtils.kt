/*
 * Gathers unrelated helpers in one class: SdkUtils implements several callback and mapper
 * interfaces, most of them with empty bodies, while its companion object holds static utilities.
 * These utilities cover settings parsing, JSON conversion of data-usage limits, socket stream
 * wrapping, codec string formatting, ASCII case handling and reflective Bundle binder access. The
 * command senders each pack an EXECUTION_TYPE command and its arguments into a Bundle. Most of
 * them then hand that Bundle to startTaskService, which picks the job scheduler or a started
 * TaskSdkService.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")

package app.util

import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.view.View
import app.api.Api
import app.api.client.BaseClient
import app.bundle.putEnumExtra
import app.callback.VoidCallback
import app.command.base.TaskCommand
import app.core.AppContainer
import app.di.android.AndroidScopeComponent
import app.di.component.KoinComponent
import app.di.component.KoinScopeComponent
import app.di.context.GlobalContext
import app.di.registry.ScopeRegistry
import app.di.scope.KoinScope
import app.io.BufferedSink
import app.io.BufferedSource
import app.io.InputStreamSource
import app.io.OutputStreamSink
import app.io.Sink
import app.io.SocketTimeout
import app.io.Source
import app.io.TimeoutSink
import app.io.TimeoutSource
import app.location.LocationClientImpl
import app.location.LocationService
import app.location.api.LocationListener
import app.media.extractor.DiscardingTrackOutput
import app.media.extractor.ExtractorOutput
import app.media.extractor.SeekMap
import app.media.extractor.TrackOutput
import app.media.util.MediaLog
import app.media.util.Util
import app.network.ConnectionCallback
import app.results.Mapper
import app.results.PublicIpResult
import app.schedule.TaskSchedule
import app.service.NetworkMonitor
import app.settings.SettingsJsonParser
import app.settings.model.AppSettings
import app.settings.model.FeatureFlags
import app.settings.model.SessionSettings
import app.settings.model.Settings
import app.tasks.SuccessContinuation
import app.tasks.PlayTask as Task
import app.tasks.TaskCompletionSource
import app.tasks.Tasks
import app.util.CommonUtils.Companion.getIntIfKeyPresent
import app.util.CommonUtils.Companion.getLongIfKeyPresent
import app.util.CommonUtils.Companion.putMapIfNotNull
import app.view.ViewCallback
import com.google.android.gms.internal.measurement.u9_2
import com.raltatia.sdk.data.task.JobSchedulerTaskExecutorService
import com.raltatia.sdk.data.task.TaskSdkService
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.Socket
import java.util.Locale
import kotlinx.coroutines.internal.Symbol
import org.json.JSONException
import org.json.JSONObject
import sdk.init.AppStatusMode
import sdk.init.SdkDataUsageLimits as DataUsageLimits

/**
 * The empty overrides, such as endTracks, seekMap and the NetworkMonitor add/remove listener
 * methods, let an instance stand where a do-nothing implementation is needed; no listener
 * registration is kept.
 */
open class SdkUtils() : SettingsJsonParser,
    ValueSupplier,
    SuccessContinuation<Void, Boolean>,
    ExtractorOutput,
    ViewCallback,
    Mapper<PublicIpResult, HashMap<String, Any>>,
    ConnectionCallback,
    VoidCallback,
    LocationListener<Api.Client, TaskCompletionSource<Any?>> {

    /**
     * Ignores its argument and builds the same object as the no-argument constructor.
     */
    constructor(ignored: Int) : this()

    /**
     * Yields at most two entries, PUBLIC_IP and LOCAL_IPS, each added through putMapIfNotNull.
     */
    override fun map(input: PublicIpResult): HashMap<String, Any> {
        val map: HashMap<String, Any> = HashMap()
        putMapIfNotNull(map, "PUBLIC_IP", input.publicIp)
        putMapIfNotNull(map, "LOCAL_IPS", input.localIps)
        return map
    }

    /**
     * Ignores the preceding result and returns an already-completed task holding true, so the
     * chain goes on with success.
     */
    override fun then(result: Void?): Task<Boolean> {
       return Tasks.forResult(true)
    }

    /**
     * Casts the client to LocationClientImpl and its service to LocationService, so any other type
     * fails with ClassCastException. The completion source is resolved with the last location
     * looked up by the client's package name.
     */
    override fun accept(apiClient: Api.Client, completionSource: TaskCompletionSource<Any?>) {
        val client: BaseClient = apiClient as LocationClientImpl
        completionSource.setResult((client.getService() as LocationService).getLastLocation(client.context.packageName))
    }

    /**
     * The returned Settings takes only the expiry and the feature flags from the JSON; its app and
     * session settings are fresh objects. The fabric, app and features objects, bundle_id, org_id
     * and app status are required, and a missing one throws JSONException, so a partial payload
     * fails as a whole.
     */
    @Throws(JSONException::class)
    override fun parseSettings(
        currentTimeProvider: CurrentTimeProvider,
        settingsJson: JSONObject
    ): Settings {

        // A missing settings_version defaults to 0 and a missing cache_duration to 3600 seconds.
        val settingsVersion = settingsJson.optInt("settings_version", 0)
        val cacheDuration = settingsJson.optInt("cache_duration", 3600)
        val fabricJson = settingsJson.getJSONObject("fabric")
        val appJson = settingsJson.getJSONObject("app")
        val isNewApp = "new" == appJson.getString("status")
        val bundleId = fabricJson.getString("bundle_id")
        val orgId = fabricJson.getString("org_id")
        // An app whose status is exactly "new" gets an empty update URL; any other status builds
        // the URL from bundle_id.
        val updateUrl = if (!isNewApp) {
            String.format(
                Locale.US,
                "https://update.crashlytics.com/spi/v1/platforms/android/apps/%s",
                bundleId
            )
        } else {
            ""
        }
        val reportsUrl = String.format(
            Locale.US,
            "https://reports.crashlytics.com/spi/v1/platforms/android/apps/%s/reports",
            bundleId
        )
        val ndkReportsUrl = String.format(
            Locale.US,
            "https://reports.crashlytics.com/sdk-api/v1/platforms/android/apps/%s/minidumps",
            bundleId
        )
        val updateRequired = appJson.optBoolean("update_required", false)
        val reportUploadVariant = appJson.optInt("report_upload_variant", 0)
        val ndkReportUploadVariant = appJson.optInt("native_report_upload_variant", 0)
        val appSettings = AppSettings()
        val sessionSettings = SessionSettings(8)
        val features = settingsJson.getJSONObject("features")
        // When absent, collect_reports defaults to true and collect_anrs to false.
        val featureFlags = FeatureFlags(
                features.optBoolean("collect_reports", true),
                features.optBoolean("collect_anrs", false))

        val cacheDurationSeconds = cacheDuration.toLong()

        // An explicit expires_at is used as given. Otherwise the expiry is now plus cache_duration
        // converted to milliseconds, e.g. the default 3600 gives now + 3,600,000 ms; the
        // multiplication is done in Long, so large durations don't overflow Int.
        val expiresAt = if (settingsJson.has("expires_at")) {
            settingsJson.optLong("expires_at")
        }  else {
            System.currentTimeMillis() + cacheDurationSeconds * 1000
        }

        return Settings(expiresAt, appSettings, sessionSettings, featureFlags)
    }

    override fun get(): Any? {
        return u9_2.l.zza().a()
    }

    override fun endTracks() {}

    override fun onCallback() {}

    override fun onViewEvent(view: View) {}

    /**
     * Returns a new DiscardingTrackOutput for every id and type, so no track is tracked or reused.
     */
    override fun track(id: Int, type: Int): TrackOutput {
        return DiscardingTrackOutput()
    }

    override fun seekMap(seekMap: SeekMap) {}

    override fun removeLostListener(listener: NetworkMonitor.NetworkLostListener) {}

    override fun addLostListener(listener: NetworkMonitor.NetworkLostListener) {}

    override fun removeFlagListener(listener: NetworkMonitor.FlagListener) {}

    override fun addFlagListener(listener: NetworkMonitor.FlagListener) {}

    override fun removeChangeListener(listener: NetworkMonitor.NetworkChangeListener) {}

    override fun addChangeListener(listener: NetworkMonitor.NetworkChangeListener) {}

    companion object {

        /**
         * Two distinct shared instances; the class has no per-instance fields, so they behave
         * alike.
         */
        @JvmField
        val instance = SdkUtils()

        @JvmField
        val secondInstance = SdkUtils()

        @JvmField
        val NAL_START_CODE = byteArrayOf(0x00, 0x00, 0x00, 0x01)

        /**
         * True only on the thread whose Looper is the main Looper; a thread without a Looper gets
         * null and compares false.
         */
        @JvmStatic
        val isMainThread: Boolean
            get() = Looper.myLooper() == Looper.getMainLooper()

        /**
         * The first matching branch wins, in the order listed, so a receiver implementing more
         * than one interface takes the earliest. Plain callbacks fall back to the global root
         * scope, and throw IllegalStateException when no global instance has been started.
         */
        @JvmStatic
        fun ComponentCallbacks.getKoinScope(): KoinScope {
            return when (this) {
                is AndroidScopeComponent -> scope
                is KoinScopeComponent -> scope
                is KoinComponent -> (getKoin().scopeRegistry as ScopeRegistry).rootScope
                else -> {
                    val koin = GlobalContext.koin
                        ?: throw IllegalStateException("KoinApplication has not been started")
                    (koin.scopeRegistry as ScopeRegistry).rootScope
                }
            }
        }

        /**
         * Needs a non-null cause as well as a message containing "getsockname failed"; a matching
         * message with no cause gives false.
         */
        @JvmStatic
        fun AssertionError.isAndroidGetsocknameError(): Boolean {
            return cause != null && message != null && message!!.contains("getsockname failed")
        }

        /**
         * Each call creates its own SocketTimeout and passes it to both the outer timeout wrapper
         * and the inner stream adapter; sink() below does the same for the output stream.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun Socket.source(): TimeoutSource {
            val timeout = SocketTimeout(this)
            return TimeoutSource(timeout, InputStreamSource(getInputStream(), timeout))
        }

        @JvmStatic
        @Throws(IOException::class)
        fun Socket.sink(): TimeoutSink {
            val timeout = SocketTimeout(this)
            return TimeoutSink(timeout, OutputStreamSink(getOutputStream(), timeout))
        }

        @JvmStatic
        fun Source.bufferedSource(): BufferedSource {
            return BufferedSource(this)
        }

        @JvmStatic
        fun Sink.bufferedSink(): BufferedSink {
            return BufferedSink(this)
        }

        /**
         * Writes kilobytes, days and the numeric value of the app status mode. If any put throws
         * JSONException, an empty object is returned instead of a partial one.
         */
        @JvmStatic
        fun configToJson(input: DataUsageLimits): JSONObject {
            return try {
                val json = JSONObject()
                json.put("kilobytes", input.kilobytes)
                json.put("days", input.days)
                json.put("app_status_mode", input.appStatusMode.value)
                json
            } catch (e: JSONException) {
                JSONObject()
            }
        }

        /**
         * Each field falls back on its own: a present key is used and a missing one keeps
         * fallbackConfig's value, so {"days": 7} keeps the fallback kilobytes and mode. A null
         * object or a JSONException returns fallbackConfig unchanged.
         */
        @JvmStatic
        fun configFromJson(json: JSONObject?, fallbackConfig: DataUsageLimits): DataUsageLimits {
            return if (json == null) {
                fallbackConfig
            } else {
                try {
                    val kilobytes = getLongIfKeyPresent("kilobytes", json)
                    val kilobytes1 = kilobytes?.toLong() ?: fallbackConfig.kilobytes
                    val days = getLongIfKeyPresent("days", json)
                    val days1 = days?.toLong() ?: fallbackConfig.days
                    val appStatusMode = getIntIfKeyPresent("app_status_mode", json)
                    val appStatusMode1 = if (appStatusMode != null) {
                        AppStatusMode.fromValue(appStatusMode)
                    } else {
                        fallbackConfig.appStatusMode
                    }
                    DataUsageLimits(kilobytes1, days1, appStatusMode1)
                } catch (e: JSONException) {
                    fallbackConfig
                }
            }
        }

        @JvmField
        val CLOSED_EMPTY_MARKER: Symbol = Symbol("CLOSED_EMPTY")

        @JvmField
        val REMOVED_TASK_MARKER: Symbol = Symbol("REMOVED_TASK")

        /**
         * Index 0 is empty, so profile space 0 adds no letter; a profileSpace outside 0..3 makes
         * hvc1CodecString throw ArrayIndexOutOfBoundsException.
         */
        @JvmField
        val CODEC_PROFILE_LETTERS = arrayOf("", "A", "B", "C") // Index by profileSpace

        /**
         * Each value becomes two uppercase hex digits, e.g. profileIdc 100, constraints 0 and
         * levelIdc 40 give "avc1.640028".
         */
        @JvmStatic
        fun avc1CodecString(profileIdc: Int, constraints: Int, levelIdc: Int): String {
            return String.format("avc1.%02X%02X%02X", profileIdc, constraints, levelIdc)
        }

        /**
         * Example: profile space 0, profile 1, compatibility flags 6, low tier, level 93 and
         * constraint bytes B0 00 00 00 00 00 give "hvc1.1.6.L93.B0", because trailing zero
         * constraint bytes are trimmed before appending.
         */
        @JvmStatic
        fun hvc1CodecString(profileSpace: Int, tierHigh: Boolean, profileIdc: Int, compatibilityFlags: Int, constraintBytes: IntArray, levelIdc: Int): String {
            val builder = StringBuilder(Util.formatInvariant("hvc1.%s%d.%X.%c%d", CODEC_PROFILE_LETTERS[profileSpace], profileIdc, compatibilityFlags, if (tierHigh) 'H' else 'L', levelIdc))
            var constraintsCount = constraintBytes.size
            while (constraintsCount > 0 && constraintBytes[constraintsCount - 1] == 0) {
                constraintsCount-- // Trim trailing zero bytes
            }
            for (i in 0 until constraintsCount) {
                builder.append(String.format(".%02X", constraintBytes[i]))
            }
            return builder.toString()
        }

        /**
         * Returns null when the job scheduler path is taken, and the started service Intent
         * otherwise. The scheduler is used only when the schedule doesn't ask to run in a service
         * and the device supports it; startTaskService then attaches the application and checks
         * support again.
         */
        @JvmStatic
        fun createScheduleIntent(context: Context, taskId: Long, taskType: String, schedule: TaskSchedule, taskNameOverride: String): Intent? {
            val di = AppContainer.instance
            val parameters = Bundle()
            parameters.putEnumExtra("EXECUTION_TYPE", TaskCommand.SCHEDULE_TASK)
            parameters.putLong("SCHEDULE_TASK_ID", taskId)
            parameters.putString("SCHEDULE_TASK_TYPE", taskType)
            parameters.putString("SCHEDULE_JOB_NAME", "")
            parameters.putString("TASK_NAME_OVERRIDE", taskNameOverride)
            var intent: Intent? = null
            if (!schedule.runInService && di.deviceSdk().isJobSchedulerSupported()) {
                startTaskService(context, parameters)
            } else {
                intent = TaskSdkService.storeAndStartService(context, parameters)
                context.startService(intent)
            }
            return intent
        }

        /**
         * Same-length strings are compared character by character. ASCII letters that differ only
         * in case count as equal, while any other mismatched pair, non-ASCII letters included,
         * gives false.
         */
        @JvmStatic
        fun equalsIgnoreAsciiCase(a: String, b: String): Boolean {
            val length: kotlin.Int = a.length
            if (a === b) {
                return true
            }
            if (length != b.length) {
                return false
            }
            var i = 0
            while (i < length) {
                val ca: Char = a[i]
                val cb: Char = b[i]
                if (ca != cb) {
                    // Lowercase and shift to the 'a' offset; only letters fall below 26
                    val loweredCa: Char = ((ca.code or 0x20) - 'a'.code).toChar()
                    // OR-ing with 0x20 and subtracting 'a' maps both 'A' (0x41) and 'a' (0x61) to
                    // 0. A non-letter such as '@' becomes -1, which wraps to 0xFFFF as a Char and
                    // fails the below-26 test.
                    if (loweredCa >= 26.toChar() || loweredCa != ((cb.code or 0x20) - 'a'.code).toChar()) {
                        return false
                    }
                }
                i++
            }
            return true
        }

        /**
         * Returns the same String instance when there is nothing to change; otherwise it copies
         * once, converting from the first lowercase letter on. ANDing with '_' (0x5F) clears bit
         * 0x20, e.g. 'a' 0x61 becomes 'A' 0x41, and only a..z are touched.
         */
        @JvmStatic
        fun toUpperAscii(s: String): String {
            val length: kotlin.Int = s.length
            for (i in 0 until length) {
                val c = s[i]
                if (c >= 'a' && c <= 'z') {
                    val re = s.toCharArray()
                    for (j in i until length) {
                        val jc = re[j]
                        if (jc >= 'a' && jc <= 'z') {
                            re[j] = (jc.code and '_'.code).toChar()
                        }
                    }
                    return String(re)
                }
            }
            return s
        }

        /**
         * Mirrors toUpperAscii: OR with 0x20 turns 'A' 0x41 into 'a' 0x61, and a string with no
         * A..Z is returned as is, without copying.
         */
        @JvmStatic
        fun toLowerAscii(s: String): String {
            val length: kotlin.Int = s.length
            for (i in 0 until length) {
                if (s[i] in 'A'..'Z') {
                    val re: CharArray = s.toCharArray()
                    for (j in i until length) {
                        val jc: Char = re[j]
                        if (jc in 'A'..'Z') {
                            re[j] = (jc.code or 0x20).toChar()
                        }
                    }
                    return String(re)
                }
            }
            return s
        }

        /**
         * Sends a SET_CONSENT command carrying the CONSENT_GIVEN flag through startTaskService.
         */
        @JvmStatic
        fun sendConsent(context: Context, hasConsent: Boolean) {
            val di = AppContainer.instance
            val parameters = Bundle()
            parameters.putEnumExtra("EXECUTION_TYPE", TaskCommand.SET_CONSENT)
            parameters.putBoolean("CONSENT_GIVEN", hasConsent)
            startTaskService(context, parameters)
        }

        /**
         * Same dispatch as sendConsent, with SET_APP_VISIBLE and the APP_VISIBLE flag.
         */
        @JvmStatic
        fun sendAppVisible(context: Context, isVisible: Boolean) {
            val di = AppContainer.instance
            val parameters = Bundle()
            parameters.putEnumExtra("EXECUTION_TYPE", TaskCommand.SET_APP_VISIBLE)
            parameters.putBoolean("APP_VISIBLE", isVisible)
            startTaskService(context, parameters)
        }

        /** Asks the SDK to unschedule the task named [taskName]. */
        @JvmStatic
        fun sendCancelTask(context: Context, taskName: String) {
            val parameters = Bundle()
            // Goes through startTaskService like the other command senders, so it uses the job
            // scheduler when supported.
            parameters.putEnumExtra("EXECUTION_TYPE", TaskCommand.STOP_TASK)
            parameters.putString("TASK_NAME", taskName)
            startTaskService(context, parameters)
        }

        /**
         * Attaches the application context to the container before querying the device SDK. It
         * then hands the parameters to the job scheduler when supported, and otherwise starts
         * TaskSdkService with the Intent built from them.
         */
        @JvmStatic
        fun startTaskService(context: Context, parameters: Bundle) {
            val di = AppContainer.instance
            di.attachApplication(context.applicationContext as Application)
            if (di.deviceSdk().isJobSchedulerSupported()) {
                JobSchedulerTaskExecutorService.storeAndUseJobScheduler(context, parameters)
            } else {
                context.startService(TaskSdkService.storeAndStartService(context, parameters))
            }
        }

        /**
         * Cached reflective lookup shared by all getBinderCompat calls; it stays null until a call
         * on an API level below 18 finds the method.
         */
        @JvmField
        var getIBinderMethod: Method? = null

        /**
         * From API 18 on, Bundle.getBinder is called directly. Below that, the hidden method is
         * looked up once and cached, and a failed lookup is logged and returns null.
         */
        @JvmStatic
        fun getBinderCompat(bundle: Bundle, key: String): IBinder? {
            if (Util.SDK_INT >= 18) {
                return bundle.getBinder(key)
            }
            // Older platforms only offer the hidden getIBinder method, looked up once via reflection
            var method = getIBinderMethod
            if (method == null) {
                try {
                    getIBinderMethod = Bundle::class.java.getMethod("getIBinder", String::class.java)
                    getIBinderMethod!!.isAccessible = true
                } catch (e: NoSuchMethodException) {
                    MediaLog.appendThrowableString("Failed to retrieve getIBinder method", e)
                    MediaLog.flush()
                    return null
                }
                method = getIBinderMethod
            }
            try {
                // A failed reflective invoke is logged and flushed, then falls through to return
                // null.
                return method!!.invoke(bundle, key) as IBinder?
            } catch (e: InvocationTargetException) {
                MediaLog.appendThrowableString("Failed to invoke getIBinder via reflection", e)
                MediaLog.flush()
            } catch (e: IllegalAccessException) {
                MediaLog.appendThrowableString("Failed to invoke getIBinder via reflection", e)
                MediaLog.flush()
            } catch (e: IllegalArgumentException) {
                MediaLog.appendThrowableString("Failed to invoke getIBinder via reflection", e)
                MediaLog.flush()
            }
            return null
        }
    }
}
