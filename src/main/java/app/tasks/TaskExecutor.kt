package app.tasks

import app.jobs.AbstractTestTask
import app.result.ResultData
import app.service.TaskRepository
import app.time.DateTimeRepository
import app.trigger.TriggerDataSource
import app.trigger.TriggerType
import com.raltatia.sdk.data.task.JobResultBinder
import java.util.concurrent.ConcurrentHashMap

/**
 * Runs a due task: marks it running (the dispatcher's finish takes the mark back), runs its jobs one
 * after the other (each job's execute returns when the job is done), stores each job's final result
 * for the send job, and gives back the task with its schedule moved on, or null when it has made
 * all its runs. The run's events go to the listeners registered with [jobResultBinder], under the
 * task's id and each job's type name: the run's start (onStart), each job's start (onProgress),
 * final result (onSuccess) or error (onFailure), a job stopped by an interruption (onTimeout), and
 * the end of a run that was not interrupted (onError, which the app takes as the task's completion).
 */
class TaskExecutor(
    private val taskRepository: TaskRepository,
    private val dateTimeRepository: DateTimeRepository,
    private val jobResultBinder: JobResultBinder,
) {

    /** The tasks running now, by id, for their interruption triggers. */
    private val runningTasks = ConcurrentHashMap<Long, Task>()

    /**
     * Runs [task], started by [triggerType]. A run in which a job reported an error is run again,
     * not counted, a delay after now (the initial delay before the first run, else the repeat
     * period) when the schedule says rescheduleOnFail; any other run counts as one of the task's
     * runs, and the next one comes repeatPeriod after it. An interrupted run ([interrupt]) runs no
     * further jobs and is not counted.
     */
    fun execute(task: Task, triggerType: TriggerType): Task? {
        task.state = TaskState.STARTED
        taskRepository.saveRunningTask(task)
        // What started the run, for the scheduler-info job.
        task.sharedJobDataRepository.putTriggerType(triggerType.name, task.id)
        val taskId = task.id.toString()
        jobResultBinder.report { it.onStart(taskId) }

        var failed = false
        // The job's final result: the last one it reported, through onResult or onComplete.
        var finalResult: ResultData? = null
        val callback = object : AbstractTestTask.Callback {
            override fun onProgress(jobType: String, result: ResultData) = Unit

            override fun onResult(jobType: String, result: ResultData) {
                finalResult = result
            }

            override fun onComplete(jobType: String, result: ResultData) {
                finalResult = result
            }

            override fun onError(jobType: String, error: String) {
                failed = true
                jobResultBinder.report { it.onFailure(taskId, jobType, error) }
            }
        }
        runningTasks[task.id] = task
        for (job in task.jobs) {
            if (task.state != TaskState.STARTED) break
            job.configRepository = task.configRepository
            job.callback = callback
            finalResult = null
            jobResultBinder.report { it.onProgress(taskId, job.getTypeName()) }
            job.execute(task.id, task.name, task.dataEndpoint, task.schedule.manualExecution)
            finalResult?.let { result ->
                task.jobResultRepository.insert(result)
                jobResultBinder.report { it.onSuccess(taskId, job.getTypeName(), jobResultBinder.text(result)) }
            }
        }

        runningTasks.remove(task.id)
        val interrupted = task.state != TaskState.STARTED
        task.state = TaskState.READY
        if (interrupted) return task
        jobResultBinder.report { it.onError(taskId) }
        val now = dateTimeRepository.currentEpochMillis()
        if (failed && task.schedule.rescheduleOnFail) {
            return task.copy(schedule = task.schedule.copy(scheduleExecutionTime = now, lastSuccessfulExecutionTime = now))
        }

        val schedule = task.schedule.copy(
            currentExecutionCount = task.schedule.currentExecutionCount + 1,
            lastSuccessfulExecutionTime = now
        )
        val runsLeft = schedule.repeatCount <= 0 || schedule.currentExecutionCount < schedule.repeatCount
        return if (runsLeft) task.copy(schedule = schedule) else null
    }

    /**
     * [source] changed: the running tasks with an interruption trigger on it that matches now go
     * back to waiting for their triggers, and their running job is stopped.
     */
    fun interrupt(source: TriggerDataSource) {
        for (task in runningTasks.values) {
            if (task.interruptionTriggers.none { it.triggerDataSource == source && it.matches(task) }) continue
            task.state = TaskState.WAITING_FOR_TRIGGERS
            task.jobs.filter { it.isExecuting }.forEach { job ->
                job.stop(task.name, task.id)
                jobResultBinder.report { it.onTimeout(task.id.toString(), job.getTypeName(), source.trigger.name) }
            }
        }
    }
}
