package app.command.base

import app.tasks.LongRunningPipeline

/** The dispatcher's pipeline that arms a task's next run beside the alarm pipeline: a platform pipeline, the job one where the device has it. */
typealias ShortPipeline = LongRunningPipeline
