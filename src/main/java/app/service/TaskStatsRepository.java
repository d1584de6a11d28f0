package app.service;

import java.util.ArrayList;

import app.tasks.Task;
import app.usage.TaskDataUsage;

public interface TaskStatsRepository {
    void recordUsage(TaskDataUsage usage);
    /**
     * Usage can be fetched for one Task or for all at once.
     */
    ArrayList getUsageOf(Task task);
    ArrayList getAllUsage();
}
