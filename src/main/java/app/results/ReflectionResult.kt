package app.results

import app.result.ResultData

/**
 * The REFLECTION result: the header of the run (endpoint, ids, task, job type, time) and the
 * app, SDK, database and Android versions and report config it was taken with, plus the
 * reflection text itself.
 */
data class ReflectionResult(
    override val dataEndpoint: String,
    override val id: Long,
    override val taskName: String,
    override val jobType: String,
    override val taskId: Long,
    override val timeOfResult: Long,
    val appVersion: String,
    val sdkVersionCode: String,
    val databaseVersionCode: Int,
    val androidReleaseName: String,
    val androidSdk: String,
    val clientVersionCode: Long,
    val cohortId: String,
    val reportConfigRevision: Int,
    val reportConfigId: Int,
    val configHash: String,
    val reflection: String
) : ResultData()
