package app.command.base

import android.app.job.JobScheduler
import android.content.Context
import android.os.Bundle
import app.core.DeviceSdk
import app.pipeline.PipelineTask
import app.reporting.CrashReporter
import app.results.BundleConverter

/** The job pipeline of the SDK: [context] names the job service it arms. */
internal class DefaultJobTaskScheduler(
    val context: Context,
    deviceSdk: DeviceSdk,
    jobScheduler: JobScheduler,
    jobSchedulerTaskMapper: BundleConverter<Bundle, PipelineTask>,
    crashReporter: CrashReporter
) : JobTaskScheduler(deviceSdk, jobScheduler, jobSchedulerTaskMapper, crashReporter)
