package app.service;

import java.util.ArrayList;

import app.tasks.Task;
import app.usage.TaskDataUsage;

public interface EventLog {
    void recordUsage(TaskDataUsage event);
    /**
     * Events can be fetched for one Task or for all at once.
     */
    ArrayList getEventsFor(Task record);
    ArrayList getAllEvents();
}
