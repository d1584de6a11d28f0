/*
 * Declares storage for task results, with inserts, deletion by id list or by age, and lookups by
 * task name and id.
 */
package app.service;

import java.util.ArrayList;
import java.util.List;

import app.result.ResultData;

public interface JobResultRepository {
    long insert(ResultData result);
    int deleteAll(ArrayList ids);
    int deleteOlderThan(long timeMs);
    List<Long> getTaskIds(String taskName);
    ArrayList query(List taskNames);
    List<String> getTaskNames();
    boolean exists(String taskName, long taskId);
}
