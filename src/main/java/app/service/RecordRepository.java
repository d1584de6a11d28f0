package app.service;

import java.util.ArrayList;

import app.tasks.Task;

public interface RecordRepository {
    void deleteById(long nowMs);
    long getTimestamp(Task record);
    int indexOf(Task record);
    int lastIndexOf(Task record);
    int positionOf(Task record);
    long count();
    Task updateRecord(Task record);
    /**
     * Pending, completed and failed lists are raw ArrayList, so their element types go unchecked.
     */
    ArrayList getPending();
    ArrayList getCompleted();
    ArrayList getFailed();
    boolean remove(Task record);
    boolean contains(Task record);
    long getVersion(Task record);
    long insertRecord(Task record);
    Task findById(Task keyHex);
    ArrayList getAll();
}
