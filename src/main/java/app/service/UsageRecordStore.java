package app.service;

import java.util.ArrayList;
import java.util.List;

import app.result.ResultData;

public interface UsageRecordStore {
    long insert(ResultData result);
    /**
     * ids is a raw ArrayList, so its element type is not checked when compiling.
     */
    int deleteAll(ArrayList ids);
    int countBefore(long timeMs);
    List<Long> getTimestamps(String sessionId);
    ArrayList query(List sessionIds);
    List<String> listKeys();
    boolean exists(String sessionId, long timestamp);
}
