package app.results

import app.config.Connection
import app.result.ResultData

/**
 * The DEVICE_STATE job's result, sent with the daily results: the app, SDK, database, Android and
 * player versions, the report config, the permissions granted and the connection at the time.
 */
data class VersionInfoResult(
    override val id: Long,
    override val taskId: Long,
    override val taskName: String,
    override val timeOfResult: Long,
    override val dataEndpoint: String,
    override val jobType: String,
    val appVrsCode: Long,
    val sdkVersionCode: String,
    val dbVrsCode: Int,
    val androidVrsCode: String,
    val androidSdk: Int,
    val clientVrsCode: Long,
    val cohortId: String,
    val reportConfigRevision: Int,
    val reportConfigId: Int,
    val configHash: String,
    val networkRoaming: Boolean,
    val hasReadPhoneState: Int,
    val hasCoarseLocation: Int,
    val hasFineLocation: Int,
    val hasBackgroundLocation: Int,
    val exoplayerVersion: String,
    val dashAvailable: Boolean,
    val dashInferredVersion: String,
    val hlsAvailable: Boolean,
    val hlsInferredVersion: String,
    val kotlinVersion: String,
    val androidMinSdk: Int,
    val appStandbyBucket: Int,
    val sdkDataUsageInfo: String?,
    val connection: Connection?,
) : ResultData()
