/*
 * Maps one of two flat result kinds, chosen by the type given at construction. Both directions
 * switch on that type, so a mapper built with 0 reads and writes version info results and one
 * built with any other value handles throughput upload results. Each kind is stored as the common
 * header plus its own upper-case keys at the top level of the same object. The static parse
 * functions can also be called without a mapper instance.
 */
package app.results

import app.config.Connection
import app.util.CommonUtils
import app.result.ResultData
import org.json.JSONObject

// A type of 0 maps version info results, any other value throughput upload results.
class TypedResultMapper(val type: Int) : BaseResultMapper<ResultData>() {

    companion object {
        /**
         * Rebuilds a version info result from the flat object that toVersionInfoJson writes,
         * taking the header from parseHeader and every other field from its own key.
         */
        @JvmStatic
        fun parseVersionInfo(input: JSONObject): VersionInfoResult {
            val header = parseHeader(input)
            // Keys read with get throw JSONException when missing, so the app, SDK, database,
            // platform, client, cohort, report config, hash and roaming values must all be
            // present. The permission flags, player, language, min SDK and standby bucket values
            // are read with opt and default to 0, false or an empty string. A connection is built
            // only when CONNECTION_ID is present, and its start time is 0 if CONNECTION_START_TIME
            // is absent.
            return VersionInfoResult(
                id = header.id,
                taskId = header.taskId,
                taskName = header.taskName,
                timeOfResult = header.timeOfResult,
                dataEndpoint = header.dataEndpoint,
                jobType = header.jobType,
                appVrsCode = input.getLong("APP_VRS_CODE"),
                sdkVersionCode = input.getString("DC_VRS_CODE"),
                dbVrsCode = input.getInt("DB_VRS_CODE"),
                androidVrsCode = input.getString("ANDROID_VRS"),
                androidSdk = input.getInt("ANDROID_SDK"),
                clientVrsCode = input.getLong("CLIENT_VRS_CODE"),
                cohortId = input.getString("COHORT_ID"),
                reportConfigRevision = input.getInt("REPORT_CONFIG_REVISION"),
                reportConfigId = input.getInt("REPORT_CONFIG_ID"),
                configHash = input.getString("CONFIG_HASH"),
                networkRoaming = input.getBoolean("NETWORK_ROAMING"),
                hasReadPhoneState = input.optInt("HAS_READ_PHONE_STATE"),
                hasCoarseLocation = input.optInt("HAS_COARSE_LOCATION"),
                hasFineLocation = input.optInt("HAS_FINE_LOCATION"),
                hasBackgroundLocation = input.optInt("HAS_ACCESS_BACKGROUND_LOCATION"),
                exoplayerVersion = input.optString("EXOPLAYER_VERSION"),
                dashAvailable = input.optBoolean("EXOPLAYER_DASH_AVAILABLE"),
                dashInferredVersion = input.optString("EXOPLAYER_DASH_INFERRED_VERSION"),
                hlsAvailable = input.optBoolean("EXOPLAYER_HLS_AVAILABLE"),
                hlsInferredVersion = input.optString("EXOPLAYER_HLS_INFERRED_VERSION"),
                kotlinVersion = input.optString("KOTLIN_VERSION"),
                androidMinSdk = input.optInt("ANDROID_MIN_SDK"),
                appStandbyBucket = input.optInt("APP_STANDBY_BUCKET"),
                sdkDataUsageInfo = CommonUtils.getStringIfKeyPresent("SDK_DATA_USAGE_INFO", input),
                connection = CommonUtils.getStringIfKeyPresent("CONNECTION_ID", input)?.let { connId ->
                    Connection(
                        id = connId,
                        startTime = input.optLong("CONNECTION_START_TIME")
                    )
                }
            )
        }


        /**
         * Speed, speed from test bytes only, test server and its timestamp, DNS lookup time, TTFA,
         * test size and status are required and throw JSONException when missing. The AWS
         * diagnostics, edge location, times, cumulative bytes and events strings stay null when
         * their key is absent, which matches toThroughputJson writing those five only when they
         * are not null.
         */
        @JvmStatic
        fun parseThroughputUpload(input: JSONObject): ThroughputUploadResult {
            val header = parseHeader(input)
            return ThroughputUploadResult(
                id = header.id,
                taskId = header.taskId,
                taskName = header.taskName,
                timeOfResult = header.timeOfResult,
                dataEndpoint = header.dataEndpoint,
                jobType = header.jobType,
                speed = input.getDouble("THROUGHPUT_UPLOAD_SPEED"),
                speedTestBytesOnly = input.getDouble("THROUGHPUT_UPLOAD_SPEED_TEST_BYTES_ONLY"),
                testServer = input.getString("THROUGHPUT_UPLOAD_TEST_SERVER"),
                testServerTimestamp = input.getLong("THROUGHPUT_UPLOAD_TEST_SERVER_TIMESTAMP"),
                dnsLookupTime = input.getInt("THROUGHPUT_UPLOAD_DNS_LOOKUP_TIME"),
                ttfa = input.getInt("THROUGHPUT_UPLOAD_TTFA"),
                testSize = input.getLong("THROUGHPUT_UPLOAD_TEST_SIZE"),
                testStatus = input.getInt("THROUGHPUT_UPLOAD_TEST_STATUS"),
                awsDiagnostics = CommonUtils.getStringIfKeyPresent(
                    "THROUGHPUT_UPLOAD_AWS_DIAGNOSTICS",
                    input
                ),
                awsEdgeLocation = CommonUtils.getStringIfKeyPresent(
                    "THROUGHPUT_UPLOAD_AWS_EDGE_LOCATION",
                    input
                ),
                times = CommonUtils.getStringIfKeyPresent("THROUGHPUT_UPLOAD_TIMES", input),
                cumulativeBytes = CommonUtils.getStringIfKeyPresent(
                    "THROUGHPUT_UPLOAD_CUMULATIVE_BYTES",
                    input
                ),
                events = CommonUtils.getStringIfKeyPresent("THROUGHPUT_UPLOAD_EVENTS", input)
            )
        }
    }

    /**
     * Any type other than 0 takes the throughput path, so type 1 and type -1, for example, both
     * parse THROUGHPUT_UPLOAD_ keys.
     */
    override fun fromJson(input: JSONObject): ResultData = when (type) {
        0 -> parseVersionInfo(input)
        else -> parseThroughputUpload(input)
    }

    /**
     * The input must be the class that matches type: a throughput result given to a type 0 mapper,
     * or the reverse, throws ClassCastException at the cast.
     */
    override fun toJson(input: ResultData): JSONObject = when (type) {
        0 -> toVersionInfoJson(input as VersionInfoResult)
        else -> toThroughputJson(input as ThroughputUploadResult)
    }

    /**
     * Starts from the header object that super.toJson builds and adds the version info keys under
     * the same names parseVersionInfo reads.
     */
    fun toVersionInfoJson(input: VersionInfoResult): JSONObject = super.toJson(input).also {
        it.put("COHORT_ID", input.cohortId)
        it.put("APP_VRS_CODE", input.appVrsCode)
        it.put("DC_VRS_CODE", input.sdkVersionCode)
        it.put("DB_VRS_CODE", input.dbVrsCode)
        it.put("ANDROID_VRS", input.androidVrsCode)
        it.put("ANDROID_SDK", input.androidSdk)
        it.put("CLIENT_VRS_CODE", input.clientVrsCode)
        it.put("REPORT_CONFIG_REVISION", input.reportConfigRevision)
        it.put("REPORT_CONFIG_ID", input.reportConfigId)
        it.put("CONFIG_HASH", input.configHash)
        it.put("NETWORK_ROAMING", input.networkRoaming)
        it.put("HAS_READ_PHONE_STATE", input.hasReadPhoneState)
        it.put("HAS_FINE_LOCATION", input.hasFineLocation)
        it.put("HAS_COARSE_LOCATION", input.hasCoarseLocation)
        it.put("HAS_ACCESS_BACKGROUND_LOCATION", input.hasBackgroundLocation)
        it.put("EXOPLAYER_VERSION", input.exoplayerVersion)
        it.put("EXOPLAYER_DASH_AVAILABLE", input.dashAvailable)
        it.put("EXOPLAYER_DASH_INFERRED_VERSION", input.dashInferredVersion)
        it.put("EXOPLAYER_HLS_AVAILABLE", input.hlsAvailable)
        it.put("EXOPLAYER_HLS_INFERRED_VERSION", input.hlsInferredVersion)
        it.put("KOTLIN_VERSION", input.kotlinVersion)
        it.put("ANDROID_MIN_SDK", input.androidMinSdk)
        it.put("APP_STANDBY_BUCKET", input.appStandbyBucket)
        it.put("SDK_DATA_USAGE_INFO", input.sdkDataUsageInfo)
        // The connection id and start time are written only when a connection exists, so
        // parseVersionInfo yields a null connection when it was null here and rebuilds both values
        // when it was set.
        val connection = input.connection
        CommonUtils.putJsonIfNotNull(it, "CONNECTION_ID", connection?.id)
        CommonUtils.putJsonIfNotNull(it, "CONNECTION_START_TIME", connection?.startTime)
    }


    /**
     * Starts from the header and adds the throughput keys; the five nullable strings go through
     * putJsonIfNotNull, so on reading an absent key means null.
     */
    fun toThroughputJson(input: ThroughputUploadResult): JSONObject = super.toJson(input).also {
        it.put("THROUGHPUT_UPLOAD_SPEED", input.speed)
        it.put("THROUGHPUT_UPLOAD_SPEED_TEST_BYTES_ONLY", input.speedTestBytesOnly)
        it.put("THROUGHPUT_UPLOAD_TEST_SERVER", input.testServer)
        it.put("THROUGHPUT_UPLOAD_TEST_SERVER_TIMESTAMP", input.testServerTimestamp)
        CommonUtils.putJsonIfNotNull(it, "THROUGHPUT_UPLOAD_AWS_DIAGNOSTICS", input.awsDiagnostics)
        it.put("THROUGHPUT_UPLOAD_TEST_SIZE", input.testSize)
        it.put("THROUGHPUT_UPLOAD_TEST_STATUS", input.testStatus)
        it.put("THROUGHPUT_UPLOAD_DNS_LOOKUP_TIME", input.dnsLookupTime)
        it.put("THROUGHPUT_UPLOAD_TTFA", input.ttfa)
        CommonUtils.putJsonIfNotNull(it, "THROUGHPUT_UPLOAD_AWS_EDGE_LOCATION", input.awsEdgeLocation)
        CommonUtils.putJsonIfNotNull(it, "THROUGHPUT_UPLOAD_TIMES", input.times)
        CommonUtils.putJsonIfNotNull(it, "THROUGHPUT_UPLOAD_CUMULATIVE_BYTES", input.cumulativeBytes)
        CommonUtils.putJsonIfNotNull(it, "THROUGHPUT_UPLOAD_EVENTS", input.events)
    }
}
