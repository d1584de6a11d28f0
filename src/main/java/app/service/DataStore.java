package app.service;

import java.util.List;

import app.data.DataEntry;

public interface DataStore {
    String getValue(long timestamp);
    String getStringAt(long timestamp);
    void putString(String value, long timestamp);
    void updateString(String value, long timestamp);
    void upsert(String value, long timestamp);
    String getLabel(long timestamp);
    List<DataEntry> getEntriesFrom(long timestamp);
    /**
     * The cutoff is in milliseconds, the same unit putAll takes.
     */
    void deleteOlderThan(long timestampMs);
    void putAll(List entries, long timestampMs);
}
