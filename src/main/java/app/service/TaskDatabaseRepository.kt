/*
 * Stores tasks in two tables, scheduled and currently running, through one shared DataSource, and
 * converts between Task and TaskEntity with taskMapper in both directions. Most methods lock the
 * dataSource monitor, and the methods that call one another lock it again inside. Constructing the
 * repository wipes the running table and resets stale STARTED scheduled rows. Saves replace any
 * rows with the same name, while updates find a row by name and then write by id. The last
 * intensive run time is kept in the key-value repository, not in either table.
 */
package app.service

import app.schedule.ScheduleType
import app.tasks.Task
import app.tasks.TaskState
import trigger.Trigger
import app.mapping.JobRecordMapper as TaskMapper
import app.storage.KeyValueRepository
import app.data.source.DataSource
import entity.TaskEntity
import app.data.table.DatabaseTable

/**
 * The two table parameters are kept as runningTasksTable and scheduledTasksTable, and every
 * running or scheduled query goes through those fields.
 */
internal class TaskDatabaseRepository (
    private val dataSource: DataSource<DatabaseTable<*>>,
    private val taskMapper: TaskMapper,
    currentlyRunningTasksTable: DatabaseTable<TaskEntity>,
    scheduledTasksTable: DatabaseTable<TaskEntity>,
    private val keyValueRepository: KeyValueRepository
) : TaskRepository {

    private val runningTasksTable = currentlyRunningTasksTable
    private val scheduledTasksTable = scheduledTasksTable

    /**
     * Clears every row of the running table, then turns scheduled rows left in STARTED back into
     * WAITING_FOR_TRIGGERS. Both steps run under the same lock the other methods use.
     */
    init {
        synchronized(dataSource) {
            dataSource.deleteAll(
                currentlyRunningTasksTable
            )

            resetStartedTasksToWaiting()
        }
    }

    override fun saveScheduledTask(task: Task): Long {
        synchronized(dataSource) {
            // Deleting by name first means a task whose name is already stored replaces the old
            // row instead of adding a second one.
            removeScheduledTask(task)

            val taskEntity = taskMapper.convert(task)
            val values = scheduledTasksTable.toContentValues(taskEntity)
            dataSource.insert(scheduledTasksTable, values)
        }
        // Returns 1L whatever the insert did, since the insert's result is not read.
        return 1L
    }

    override fun getRunningTasks() =
        synchronized(dataSource) {
            val tasks = ArrayList<Task>()
            // Empty column and value lists select every row. filterIsInstance drops anything that
            // is not a TaskEntity, and map is used only for its side effect of filling tasks.
            dataSource.queryAll(runningTasksTable, listOf(), listOf()).filterIsInstance<TaskEntity>().map { entity ->
                tasks.add(taskMapper.revert(entity))
            }
            tasks
        }

    override fun updateScheduledManualTask(task: Task) = updateIfScheduled(task, isManual = true)

    override fun getScheduledTasks() =
        synchronized(dataSource) {
            val tasks = ArrayList<Task>()
            dataSource.queryAll(scheduledTasksTable, listOf(), listOf()).filterIsInstance<TaskEntity>().map { entity ->
                tasks.add(taskMapper.revert(entity))
            }
            tasks
        }

    override fun getTimeBasedTasks() =
        synchronized(dataSource) {
            val tasks = ArrayList<Task>()
            dataSource.queryAll(scheduledTasksTable, listOf(), listOf()).filterIsInstance<TaskEntity>().map { entity ->
                tasks.add(taskMapper.revert(entity))
            }
            // getEventBasedTasks selects only EVENT_BASED rows, so together the two split the scheduled
            // table by schedule type.
            tasks.filterTo(ArrayList<Task>()) {
                it.schedule.scheduleType != ScheduleType.EVENT_BASED
            }
        }

    /**
     * Loads every scheduled row and keeps the first entity whose name is "manual". Gives null when
     * there is none.
     */
    fun getManualTask() =
        synchronized(dataSource) {
            dataSource.queryAll(scheduledTasksTable, listOf(), listOf()).filterIsInstance<TaskEntity>()
                .filter {
                    it.name == "manual"
                }
                .firstOrNull()?.let {
                    taskMapper.revert(it)
                }
        }

    fun countTasksWithTrigger(trigger: Trigger) =
        synchronized(dataSource) {
            // getRunningTasks and getTimeBasedTasks lock the same monitor again; JVM monitors are reentrant, so
            // this cannot deadlock. Event-based scheduled tasks are not counted.
            val currentlyRunningTasks = getRunningTasks()
            val scheduledTasks = getTimeBasedTasks()

            var total = 0
            // Each task adds up to 2 here, as countTriggerReferences shows. One running task that
            // uses the trigger in both lists plus one scheduled task that uses it only to execute
            // gives a total of 3.
            total += countTriggerReferences(currentlyRunningTasks, trigger)
            total += countTriggerReferences(scheduledTasks, trigger)
            total
        }

    override fun savePreparedScheduledTask(task: Task): Long {
        synchronized(dataSource) {
            removeScheduledTask(task)

            // Same as saveScheduledTask except prepare() runs first, so the stored row reflects the
            // prepared task.
            task.prepare()

            val taskEntity = taskMapper.convert(task)
            val rowValues = scheduledTasksTable.toContentValues(taskEntity)
            dataSource.insert(scheduledTasksTable, rowValues)
        }
        return 1L
    }

    override fun getEventBasedTasks() =
        synchronized(dataSource) {
            // Filters on the stored enum name, so only rows whose schedule_type is "EVENT_BASED"
            // come back.
            val columns = listOf("schedule_type")
            val values = listOf(ScheduleType.EVENT_BASED.name)
            val entities = dataSource.queryAll(
                scheduledTasksTable,
                columns,
                values
            ).filterIsInstance<TaskEntity>()

            val tasks = ArrayList<Task>()
            entities.map { task ->
                tasks.add(taskMapper.revert(task))
            }
            tasks
        }

    override fun saveRunningTask(task: Task): Long {
        synchronized(dataSource) {
            // prepare() is called on the caller's task before copying. The stored row always gets
            // state STARTED, while the caller's object keeps its own state because copy makes a
            // new object.
            task.prepare()

            val updatedTask = task.copy(
                state = TaskState.STARTED
            )

            val taskEntity = taskMapper.convert(updatedTask)
            val values = runningTasksTable.toContentValues(taskEntity)

            // Unlike the scheduled saves, nothing is deleted by name first.
            dataSource.insert(runningTasksTable, values)
        }
        return 1L
    }

    /**
     * Both checks match rows by name, not by id.
     */
    override fun isScheduled(task: Task) = containsTask(task, scheduledTasksTable)

    override fun isRunning(task: Task) = containsTask(task, runningTasksTable)

    /**
     * Looks the row up by task.id rather than by name, and gives -1 when no scheduled row has that
     * id.
     */
    override fun getScheduledTaskPriority(task: Task) =
        synchronized(dataSource) {
            val item = dataSource.getById(scheduledTasksTable, task.id)
            item?.priority ?: -1
        }

    /**
     * Returns the count from deleteByNames, which is the number of rows removed for that name, or
     * 0 when none matched.
     */
    override fun deleteScheduledTask(task: Task): Int {
        return removeScheduledTask(task)
    }

    override fun deleteRunningTask(task: Task): Int {
        return removeCurrentlyRunningTask(task)
    }

    override fun updateScheduledTask(task: Task): Task = updateIfScheduled(task, isManual = false)

    override fun setLastIntensiveTaskRunTime(timestamp: Long) {
        // getLastIntensiveTaskRunTime reads this key back and gives 0 when nothing was ever stored.
        keyValueRepository.putLong("last_intensive_task_run_time", timestamp)
    }

    override fun getLastIntensiveTaskRunTime(): Long {
        return keyValueRepository.getLong("last_intensive_task_run_time", 0)
    }

    /**
     * Matches the name exactly. When several rows share it, the first one returned by queryAll
     * wins.
     */
    fun findScheduledTaskByName(task: Task): Task? {
        val result =
            synchronized(dataSource) {
                val columns = listOf("name")
                val values = listOf(task.name)

                val entities = dataSource.queryAll(
                    scheduledTasksTable,
                    columns,
                    values
                ).filterIsInstance<TaskEntity>()

                if (entities.isEmpty()) {
                    null
                } else {
                    val entity = entities.first()
                    taskMapper.revert(entity)
                }
            }
        return result
    }

    /**
     * Counts tasks per list, not occurrences. A task that lists the trigger three times in
     * executeTriggers adds only 1, and a task with it in both lists adds 2. Matching uses equals.
     */
    fun countTriggerReferences(
        tasks: ArrayList<Task>,
        trigger: Trigger
    ): Int {
        var count = 0

        synchronized(dataSource) {
            tasks.forEach { task ->
                if (task.executeTriggers.any { it == trigger }) count++
                if (task.interruptionTriggers.any { it == trigger }) count++
            }
        }

        return count
    }

    private fun removeScheduledTask(task: Task): Int {
        return synchronized(dataSource) {
            val values = listOf(task.name)

            dataSource.deleteByNames(
                scheduledTasksTable,
                "name",
                values
            )
        }
    }

    private fun removeCurrentlyRunningTask(task: Task): Int {
        return synchronized(dataSource) {
            val values = listOf(task.name)

            dataSource.deleteByNames(
                runningTasksTable,
                "name",
                values
            )
        }
    }

    /**
     * Called from init inside the dataSource lock. It selects rows whose state column equals
     * "STARTED" and writes each whole row back by its id with only the state changed.
     */
    fun resetStartedTasksToWaiting() {
        val columns = listOf("state")
        val values = listOf(TaskState.STARTED.name)

        val entities = dataSource.queryAll(
            scheduledTasksTable,
            columns,
            values
        ).filterIsInstance<TaskEntity>()

        entities.forEach { entity ->
            val resetEntity = entity.copy(
                state = TaskState.WAITING_FOR_TRIGGERS.name
            )

            dataSource.updateById(
                scheduledTasksTable,
                scheduledTasksTable.toContentValues(resetEntity),
                resetEntity.id
            )
        }
    }

    /**
     * Gives true when any row in the given table has the task's name.
     */
    fun containsTask(
        task: Task,
        table: DatabaseTable<TaskEntity>
    ) = synchronized(dataSource) {
        val tasks =
            dataSource.queryAll(table, listOf(), listOf()).filterIsInstance<TaskEntity>()
                .any { it.name == task.name }

        task.prepare()

        table.onRowsDeleted()
        tasks
    }

    fun updateIfScheduled(
        task: Task,
        isManual: Boolean
    ) =
        synchronized(dataSource) {
            var updatedTask = task

            // The row is found by name, but the write below targets entity.id taken from the
            // converted task. So the row updated is the one whose id matches the task's id.
            val found = findScheduledTaskByName(updatedTask)
            if (found != null) {
                // updateScheduledManualTask passes true and updateScheduledTask passes false.
                updatedTask = updatedTask.copy(
                    isManual = isManual
                )

                val entity = taskMapper.convert(updatedTask)
                dataSource.updateById(
                    scheduledTasksTable,
                    scheduledTasksTable.toContentValues(entity),
                    entity.id
                )
            }
            // Gives the copy with the new isManual when a row was found. Otherwise gives the task
            // passed in, unchanged and with nothing written.
            updatedTask
        }
}
