package app.service;

import java.util.List;

import app.data.DataEntry;

public interface DataStore {
    String getTriggerType(long taskId);
    String getHost(long taskId);
    void putTriggerType(String value, long taskId);
    void putHost(String value, long taskId);
    void putIp(String value, long taskId);
    String getIp(long taskId);
    List<DataEntry> getEntries(long taskId);
    /**
     * Task ids are compared with the cutoff, the same ids putEntries takes.
     */
    void deleteOlderThan(long taskId);
    void putEntries(List entries, long taskId);
}
