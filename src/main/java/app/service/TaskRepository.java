/*
 * Keeps tasks in two stores, scheduled and running, each with its own save, delete and membership
 * check. Scheduled tasks can also be read as time-based or event-based lists. The last run time of
 * intensive tasks is kept as one long.
 */
package app.service;

import java.util.ArrayList;

import app.tasks.Task;

public interface TaskRepository {
    void setLastIntensiveTaskRunTime(long nowMs);
    long saveScheduledTask(Task record);
    int getScheduledTaskPriority(Task record);
    int deleteScheduledTask(Task record);
    int deleteRunningTask(Task record);
    long getLastIntensiveTaskRunTime();
    Task updateScheduledManualTask(Task record);
    /**
     * The task lists are raw ArrayList, so their element types go unchecked.
     */
    ArrayList getEventBasedTasks();
    ArrayList getTimeBasedTasks();
    ArrayList getScheduledTasks();
    boolean isRunning(Task record);
    boolean isScheduled(Task record);
    long savePreparedScheduledTask(Task record);
    long saveRunningTask(Task record);
    Task updateScheduledTask(Task record);
    ArrayList getRunningTasks();
}
