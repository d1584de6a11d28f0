package app.command.base

import app.tasks.LongRunningPipeline

/** The dispatcher's pipeline for runs that come soon; it arms and cancels with the alarm pipeline. */
interface ShortPipeline : LongRunningPipeline
