/*
 * Collects tasks and tests expiry against a caller-passed millisecond time.
 */
package app.service;

import app.tasks.Task;

public interface RecordCache {
    void add(Task task);
    boolean isExpired(long nowMs);
    void clear();
}
